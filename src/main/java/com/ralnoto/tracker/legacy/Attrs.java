package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Theme attributes under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class Attrs {
    private Attrs() {
    }

    public static final int colorPrimary = R.attr.colorPrimary;
}
