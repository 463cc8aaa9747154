package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Style resources under the names the code uses. Each field is R's own constant,
 * so it stays a compile-time constant (switch labels and @BindView read them).
 */
public final class Styles {
    private Styles() {
    }

    public static final int datePickerDialog = R.style.datePickerDialog;
}
