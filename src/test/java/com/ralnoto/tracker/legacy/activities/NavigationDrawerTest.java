/*
 * Robolectric tests of the navigation drawer on LifestyleActivitiesActivity and another screen
 * built on it. openEachRow opens the drawer, taps each row and collects the class of each screen
 * started. Other tests cover the row set shown when earning models exist, closing the drawer
 * without a pick, a social counter delivered as a sticky EventBus event, and a screen that sets up
 * its own toolbar. tearDown resets the process-wide settings flag, counter value and sticky events
 * that some tests change.
 */
package com.ralnoto.tracker.legacy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.resources.TrackerApplication;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardsActivity;
import com.ralnoto.tracker.legacy.model.drawercountersmodel.DrawerCounters;
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    /**
     * The settings flag, the counter enum constant and the EventBus default instance outlive each
     * test, so without this reset a set flag or sticky counter would change the rows that later
     * tests see.
     */
    @After
    public void tearDown() {
        TrackerApplication.getInstance().getSettings().setEarningModelsExist(false);
        DrawerCounters.SOCIAL_ITEM_COUNTER.setDrawerCounterValue(null);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Opens the drawer, taps each row and lets the drawer close; returns the screen each row started. */
    private static List<String> openEachRow(NavigationDrawerActivity activity) {
        ListView rows = activity.findViewById(ViewIds.drawerListView);
        DrawerLayout drawer = activity.findViewById(ViewIds.coordinatorLayout);
        List<String> opened = new ArrayList<>();
        for (int row = 0; row < rows.getCount(); row++) {
            // Passing false opens and closes without animation, so each call takes effect at once.
            drawer.openDrawer(GravityCompat.START, false);
            // The click needs no view; the row index is passed as both position and id.
            rows.performItemClick(null, row, row);
            drawer.closeDrawer(GravityCompat.START, false);
            Intent started = shadowOf(activity).getNextStartedActivity();
            // A row that started nothing adds null, so list positions stay aligned with row
            // positions.
            opened.add(started == null ? null : started.getComponent().getClassName());
        }
        return opened;
    }

    @Test
    public void eachDrawerRowOpensItsScreen() {
        LifestyleActivitiesActivity activity = Robolectric.buildActivity(LifestyleActivitiesActivity.class).setup().get();

        // Without earning models the drawer has exactly these five rows, in this order.
        assertEquals(Arrays.asList(MeSectionsActivity.class.getName(), CoachChatActivity.class.getName(),
                TrackOverviewActivity.class.getName(), SocialActivity.class.getName(), SettingsActivity.class.getName()),
                openEachRow(activity));
    }

    @Test
    public void withEarningModelsThePointsRowOpensRewardsBeforeSettings() {
        TrackerApplication.getInstance().getSettings().setEarningModelsExist(true);
        LifestyleActivitiesActivity activity = Robolectric.buildActivity(LifestyleActivitiesActivity.class).setup().get();

        List<String> opened = openEachRow(activity);

        // subList(4, size) equals a two-item list only when there are six rows, so the rewards row
        // is fifth and Settings comes right after it.
        assertEquals(Arrays.asList(ExtendedRewardsActivity.class.getName(), SettingsActivity.class.getName()),
                opened.subList(4, opened.size()));
    }

    @Test
    public void closingTheDrawerWithoutAPickOpensNothing() {
        LifestyleActivitiesActivity activity = Robolectric.buildActivity(LifestyleActivitiesActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(ViewIds.coordinatorLayout);

        drawer.openDrawer(GravityCompat.START, false);
        drawer.closeDrawer(GravityCompat.START, false);

        // Opening and closing alone must leave the started-activity queue empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSocialCounterEventShowsItsCountOnTheSocialRow() {
        LifestyleActivitiesActivity activity = Robolectric.buildActivity(LifestyleActivitiesActivity.class).setup().get();
        ListView rows = activity.findViewById(ViewIds.drawerListView);
        // The value is set on the enum constant before posting, because the event posted is that
        // same constant.
        DrawerCounters.SOCIAL_ITEM_COUNTER.setDrawerCounterValue(3);

        // The event is posted sticky, so it reaches subscribers whether they registered before or
        // after the post.
        EventBus.getDefault().postSticky(DrawerCounters.SOCIAL_ITEM_COUNTER);
        shadowOf(Looper.getMainLooper()).idle();

        // Child 3 is the fourth row, the Social row in the order asserted above.
        TextView socialValue = rows.getChildAt(3).findViewById(ViewIds.value);
        assertEquals("3", socialValue.getText().toString());
    }

    @Test
    public void aDrawerScreenSettingUpItsOwnToolbarFindsItAndShowsItsTitle() {
        StepsManualEntryActivity activity = Robolectric.buildActivity(StepsManualEntryActivity.class).setup().get();

        // The action bar title must come from the screen's own title resource, which shows that
        // the screen found its toolbar.
        assertEquals(activity.getString(activity.getTitleId()), activity.getSupportActionBar().getTitle().toString());
    }
}
