package com.ralnoto.tracker.legacy.init;

import android.content.Context;

/**
 * Hook that receives a Context when open is called.
 */
public interface Initializer {

    void open(Context context);
}
