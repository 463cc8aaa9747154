package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * View ids under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant (switch labels and @BindView read them).
 */
public final class Ids {
    private Ids() {
    }

    public static final int Cb = R.id.Cb;
    public static final int N6 = R.id.N6;
    public static final int Pd = R.id.Pd;
    public static final int Se = R.id.Se;
    public static final int h5 = R.id.h5;
}
