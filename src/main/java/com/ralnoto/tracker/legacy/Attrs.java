package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Theme attributes under the names the code uses. Each field is R's own constant,
 * so it stays a compile-time constant (switch labels and @BindView read them).
 */
public final class Attrs {
    private Attrs() {
    }

    public static final int colorPrimary = R.attr.colorPrimary;
}
