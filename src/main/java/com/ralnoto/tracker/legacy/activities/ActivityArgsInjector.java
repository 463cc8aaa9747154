package com.ralnoto.tracker.legacy.activities;

import android.content.Intent;

import com.ralnoto.tracker.legacy.callbacks.UserSession;

/**
 * Sets the injected members of BaseAuthActivity; each call overwrites the member it sets.
 */
public final class ActivityArgsInjector {

    public static void injectMainIntent(BaseAuthActivity instance, Intent mainIntent) {
        instance.mainIntent = mainIntent;
    }

    public static void injectWelcomeIntent(BaseAuthActivity instance, Intent welcomeIntent) {
        instance.welcomeIntent = welcomeIntent;
    }

    public static void injectUserSession(BaseAuthActivity instance, UserSession userSession) {
        instance.userSession = userSession;
    }
}
