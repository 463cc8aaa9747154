/*
 * Supplies an Initializer whose only behavior is opening the help page. create returns a new
 * instance, and open reads the help URL string from resources and passes it to CustomTabsHelper to
 * show in a browser.
 */
package com.ralnoto.tracker.legacy.vendor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.init.Initializer;
import com.ralnoto.tracker.legacy.init.NoOpInitializer;

public class CustomTabsLinkOpener extends NoOpInitializer {
    @NonNull
    public static Initializer create() {
        return new CustomTabsLinkOpener();
    }

    @Override
    public void open(Context context) {
        CustomTabsHelper.openUrlInBrowser(context, context.getString(StringIds.helpUrl));
    }
}
