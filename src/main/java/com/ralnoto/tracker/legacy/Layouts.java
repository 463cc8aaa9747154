package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Layout resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class Layouts {
    private Layouts() {
    }

    public static final int D = R.layout.d;
    public static final int activityMissingUserData = R.layout.activity_missing_user_data;
    public static final int itemMissingUserData = R.layout.item_missing_user_data;
    public static final int j1 = R.layout.j1;
    public static final int n5 = R.layout.n5;
}
