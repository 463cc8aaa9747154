/*
 * Called by the name fragment once every field validates, to advance registration.
 */
package com.ralnoto.tracker.legacy.features.registration;

public interface NavigationListener {
    void goToNextStep();
}
