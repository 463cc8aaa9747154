/*
 * Supplies the welcome-flow actions. create returns a new instance of this WelcomeActionHandler
 * subclass, typed as WelcomeActions, and the class adds no behavior of its own.
 */
package com.ralnoto.tracker.legacy.vendor;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.features.welcome.WelcomeActionHandler;
import com.ralnoto.tracker.legacy.features.welcome.WelcomeActions;

public class WelcomeStepFactory extends WelcomeActionHandler {
    @NonNull
    public static WelcomeActions create() {
        return new WelcomeStepFactory();
    }
}
