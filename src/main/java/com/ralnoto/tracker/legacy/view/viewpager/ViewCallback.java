/*
 * Callback that receives a single View through onView.
 */
package com.ralnoto.tracker.legacy.view.viewpager;

import android.view.View;

public interface ViewCallback {
    void onView(View view);
}
