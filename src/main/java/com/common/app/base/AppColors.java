package com.common.app.base;

import com.mitefen.R;

/**
 * Colour resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class AppColors {
    private AppColors() {
    }

    public static final int statusCancelledColor = R.color.statusCancelledColor;
    public static final int statusConfirmedColor = R.color.statusConfirmedColor;
}
