package com.ralnoto.tracker.legacy.init;

import android.content.Context;

/**
 * Initializer whose open ignores the context and does nothing.
 */
public class NoOpInitializer implements Initializer {

    @Override
    public void open(Context context) {
    }
}
