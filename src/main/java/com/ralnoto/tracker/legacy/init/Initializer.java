package com.ralnoto.tracker.legacy.init;

import android.content.Context;

/**
 * Startup hook that receives a Context when initialize is called.
 */
public interface Initializer {

    void initialize(Context context);
}
