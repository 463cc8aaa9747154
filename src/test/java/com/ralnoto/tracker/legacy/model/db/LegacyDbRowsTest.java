package com.ralnoto.tracker.legacy.model.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegacyDbRowsTest {

    @Rule
    public final ActiveAndroidDatabase database = new ActiveAndroidDatabase();

    @Test
    public void workoutAndItsTrackpointsAreSavedQueriedAndDeleted() {
        Workout workout = new Workout.Builder()
                .time("2024-05-01T10:00:00Z").endTime("2024-05-01T10:30:00Z")
                .activity("walking").type("background").valid(true).synced(false)
                .averageHeartRate(120)
                .build();
        workout.save();
        Trackpoints point = new Trackpoints();
        point.workout = workout;
        point.setTime("2024-05-01T10:00:05Z");
        point.setDst(12.5);
        point.save();

        Workout unsynced = new Select().from(Workout.class).where("Synced = ?", false).and("Type = ?", "background").executeSingle();
        assertNotNull(unsynced);
        assertEquals("walking", unsynced.getActivity());
        assertEquals(120.0, unsynced.getAverageHeartRate(), 0.0);
        List<Trackpoints> points = new Select().from(Trackpoints.class).where("Workout = ?", workout.getId()).execute();
        assertEquals(1, points.size());
        assertEquals(workout.getId(), points.get(0).workout.getId());
        assertEquals(12.5, points.get(0).getDst(), 0.0);

        new Delete().from(Workout.class).where("_id = ?", workout.getId()).execute();
        assertNull(new Select().from(Workout.class).where("_id = ?", workout.getId()).executeSingle());
    }

    @Test
    public void aCatalogActivitySavedAgainReplacesTheRowOfItsKey() {
        CatalogActivity first = new CatalogActivity();
        first.setKey("running");
        first.setName("Run");
        first.save();
        CatalogActivity again = new CatalogActivity();
        again.setKey("running");
        again.setName("Running");
        again.setWorkoutValues(new String[]{"route", "ascent"});
        again.save();

        List<CatalogActivity> rows = new Select().from(CatalogActivity.class).where("Key = ?", "running").execute();
        assertEquals(1, rows.size());
        assertEquals("Running", rows.get(0).getName());
        assertArrayEquals(new String[]{"route", "ascent"}, rows.get(0).getWorkoutValues());
    }

    @Test
    public void theScreensReadAndWatchTheTablesThroughTheAppsProvider() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = ContentProvider.createUri(CatalogActivity.class, null);
        boolean[] changed = {false};
        resolver.registerContentObserver(table, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        for (String name : new String[]{"Running", "Rowing"}) {
            CatalogActivity activity = new CatalogActivity();
            activity.setKey(name.toLowerCase());
            activity.setName(name);
            activity.save();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changed[0]);

        try (Cursor cursor = resolver.query(table, null, "Name LIKE ?", new String[]{"%unn%"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("running", cursor.getString(cursor.getColumnIndexOrThrow("Key")));
        }
        assertEquals(2, resolver.delete(table, null, null));
        assertNull(new Select().from(CatalogActivity.class).executeSingle());
    }
}
