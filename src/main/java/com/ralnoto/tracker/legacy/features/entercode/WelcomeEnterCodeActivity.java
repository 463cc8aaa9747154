/*
 * Offers the shared enter-code screen from the welcome flow with an empty verification step, only
 * recording a screen-created analytics event.
 */
package com.ralnoto.tracker.legacy.features.entercode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;

public class WelcomeEnterCodeActivity extends EnterCodeBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WelcomeEnterCodeActivity.class));
    }

    @Override
    protected void performVerification(Runnable onCompleteTask) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both tracking arguments are the runtime class, so a subclass would report under its own
        // name.
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.WELCOME_ENTER_CODE_SCREEN_CREATED,
                TrackingState.of(getClass(), getClass()));
    }
}
