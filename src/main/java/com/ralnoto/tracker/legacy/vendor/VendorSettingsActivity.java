/*
 * An activity that can be started from any context through an explicit intent, yet builds no views
 * of its own. initViews is empty and getLayoutResId returns 0.
 */
package com.ralnoto.tracker.legacy.vendor;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.activities.BindingActivity;

public class VendorSettingsActivity extends BindingActivity {
    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, VendorSettingsActivity.class));
    }

    @Override
    protected void initViews() {
        // no-op
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}
