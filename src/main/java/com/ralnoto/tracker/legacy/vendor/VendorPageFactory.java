/*
 * A single shared instance hands out welcome pages by position, passing each request straight to
 * WelcomePageFactory, alongside a page count that is fixed rather than read from that factory.
 */
package com.ralnoto.tracker.legacy.vendor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.features.welcome.WelcomePageBase;
import com.ralnoto.tracker.legacy.features.welcome.WelcomePageFactory;

/**
 * The vendor's welcome pages: the seven pages WelcomePageFactory knows, in its order.
 */
public class VendorPageFactory {
    private static final VendorPageFactory INSTANCE = new VendorPageFactory();

    @NonNull
    public static VendorPageFactory getInstance() {
        return INSTANCE;
    }

    public int getPageCount() {
        // Fixed value; positions passed to create must stay within what WelcomePageFactory can
        // build, so the two must change together.
        return 7;
    }

    @NonNull
    public WelcomePageBase create(@NonNull Context context, int position) {
        return WelcomePageFactory.create(context, position);
    }
}
