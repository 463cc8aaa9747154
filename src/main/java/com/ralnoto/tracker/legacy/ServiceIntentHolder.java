/*
 * Receives an Intent through the application storage's inject call when constructed, then hands
 * out copies of it on request.
 */
package com.ralnoto.tracker.legacy;

import android.content.Intent;

import app.di.factory.Session;
import app.resources.TrackerApplication;

public class ServiceIntentHolder {
    /**
     * Package-private so that ServiceIntentInjector, in the same package, can assign it.
     */
    Intent serviceIntent;

    public ServiceIntentHolder() {
        ((Session) TrackerApplication.getInstance()).storage().inject(this);
    }

    public Intent copyServiceIntent() {
        return new Intent(serviceIntent);
    }
}
