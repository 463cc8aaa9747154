/*
 * Checks that Foreground's flag follows a screen's lifecycle: setting up a lifestyle activities
 * screen (create, start, resume) reports the app in front, and pausing then stopping it reports
 * the app no longer in front.
 */
package com.ralnoto.tracker.legacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.common.Foreground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LegacyApplicationTest {

    @Test
    public void aStartedScreenBringsTheAppToTheForegroundAndItsStopSendsItBack() {
        ActivityController<LifestyleActivitiesActivity> screen = Robolectric.buildActivity(LifestyleActivitiesActivity.class).setup();
        assertTrue(Foreground.isInForeground());

        // Pause precedes stop as in a real lifecycle; this is the test's only started screen, so
        // its stop is what must clear the flag.
        screen.pause().stop();

        assertFalse(Foreground.isInForeground());
    }
}
