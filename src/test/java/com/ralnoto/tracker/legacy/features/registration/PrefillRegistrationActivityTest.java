/*
 * Runs PrefillRegistrationActivity with registration data passed in its intent, calls
 * finishOnboarding and waits for the next screen to start. The backend rule is built from Java
 * with true and the SEED value read through the Kotlin companion's getter.
 */
package com.ralnoto.tracker.legacy.features.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.network.client.Backend;

import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrefillRegistrationActivityTest {

    @Rule
    public final Backend backend = new Backend(true, Backend.Companion.getSEED());

    private final Application app = RuntimeEnvironment.getApplication();

    /** Each upload starts only from the previous one's success, so the next screen opens only after all three. */
    @Test
    public void finishingThePrefilledRegistrationStoresProfileBodyAndWeightThenOpensTheNextScreen() throws Exception {
        // The data travels as an intent extra under REGISTRATION_DATA_KEY.
        RegistrationData data = new RegistrationData();
        data.setSex(RegistrationData.Gender.FEMALE);
        data.setBirthday("1990-04-02");
        data.setHeight(168);
        data.setWeight(61.5);
        ActivityController<PrefillRegistrationActivity> controller = Robolectric.buildActivity(PrefillRegistrationActivity.class,
                new Intent(app, PrefillRegistrationActivity.class).putExtra("REGISTRATION_DATA_KEY", data)).setup();
        PrefillRegistrationActivity screen = controller.get();

        // finishOnboarding is called directly, without its button.
        screen.finishOnboarding();
        Intent next = null;
        // Each round advances the looper's clock by 100 ms, so delayed posts run too, then sleeps
        // 20 ms for other threads; 100 rounds give up to 10 s of looper time and about 2 s of real
        // waiting.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }

        // Driven to destroy before asserting; if nothing started, next is still null and the
        // assertion fails with a NullPointerException.
        controller.pause().stop().destroy();

        assertEquals(MeSectionsActivity.class.getName(), next.getComponent().getClassName());
    }
}
