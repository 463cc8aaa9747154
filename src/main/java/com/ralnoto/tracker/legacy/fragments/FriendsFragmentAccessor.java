/*
 * Lets code outside this package set FriendsFragment's package-private launchIntent.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Intent;

public final class FriendsFragmentAccessor {
    public static void setLaunchIntent(FriendsFragment fragment, Intent intent) { fragment.launchIntent = intent; }
}
