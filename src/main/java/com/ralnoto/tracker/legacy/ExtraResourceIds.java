package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Boolean resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class ExtraResourceIds {
    private ExtraResourceIds() {
    }

    public static final int ageLimitEnabled = R.bool.ageLimitEnabled;
    public static final int settingG1 = R.bool.settingG1;
    public static final int settingLowerM1 = R.bool.settingLowerM1;
    public static final int yearLimitEnabled = R.bool.yearLimitEnabled;
}
