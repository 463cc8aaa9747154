package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Style resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class Styles {
    private Styles() {
    }

    public static final int datePickerDialog = R.style.datePickerDialog;
}
