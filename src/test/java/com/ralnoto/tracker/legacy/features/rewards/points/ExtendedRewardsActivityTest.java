/*
 * Starts the points screen under Robolectric, with the database rule opened around the test. It
 * then taps the screen's this-week label and checks that the tap started the week-details screen.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.rewards.details.thisweek.ThisWeekDetailsActivity;
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendedRewardsActivityTest {

    @Rule
    public ActiveAndroidDatabase database = new ActiveAndroidDatabase();

    @Test
    public void thePointsScreenStartsAndItsThisWeekLabelOpensTheWeekDetails() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // findViewById is called.
        ExtendedRewardsActivity activity = Robolectric.buildActivity(ExtendedRewardsActivity.class).setup().get();

        activity.findViewById(ViewIds.this_week_label).performClick();
        // Runs the debouncer's re-enable, so bound clicks in later tests are not swallowed.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity takes the intent that the tap recorded, and the check compares
        // only that intent's component class name.
        assertEquals(ThisWeekDetailsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
