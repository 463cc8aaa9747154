/*
 * Checks which screen the launcher entry opens, both signed out and signed in, against a Backend
 * rule built without sign-in and with its seed data. startFromLauncher confirms that the launcher
 * intent resolves to StartActivity, runs it, and polls for the next started activity. Each test
 * then compares that activity's class name.
 */
package com.ralnoto.tracker.legacy.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.network.client.Backend;

import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity;
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Rule
    public final Backend backend = new Backend(false, Backend.Companion.getSEED());

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity as the launcher does and returns the screen it opens. */
    private Intent startFromLauncher() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Fails at once if the launcher entry does not resolve to StartActivity, so both tests
        // start where a real launch does.
        assertEquals(StartActivity.class.getName(), app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, launcher).setup();
        Intent next = null;
        // Up to 200 rounds, each advancing the main looper by 100 ms, then sleeping 20 ms so work
        // on other threads can post results. That gives at most 20 s of looper time, and next
        // stays null if nothing was started.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        // Its calls still running end with it, as they do when the screen closes.
        start.pause().stop().destroy();
        return next;
    }

    @Test
    public void signedOutTheStartOpensTheWelcomeScreenWithItsSignIn() throws Exception {
        assertEquals(WolWelcomeActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }

    @Test
    public void signedInTheStartOpensTheMeScreen() throws Exception {
        // Signing in before the launch means StartActivity runs with the user already signed in.
        backend.signIn(Backend.EMAIL, Backend.PASSWORD);

        assertEquals(MeSectionsActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }
}
