/*
 * Holds one row of the missing-data list. Type, label, hint and both listeners are fixed when the
 * row is built; only value changes, through setValue, so the shown text can follow what the user
 * picks or types. Either listener may be null, and which one is set is up to the caller.
 */
package com.ralnoto.tracker.legacy.features.missinguserdata;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import io.reactivex.functions.Consumer;

/**
 * One row of the missing-data list: its field type, label and hint, the value shown, and either a
 * click listener (picker fields) or a text listener (typed fields).
 */
public class MissingFieldItem {
    private final MissingFieldType type;
    @StringRes private final int label;
    @StringRes private final int hint;
    @Nullable private final View.OnClickListener clickListener;
    @Nullable private final Consumer<String> textListener;
    /**
     * Null until setValue is called, and setValue also accepts null to clear the shown value.
     */
    @Nullable private String value;

    public MissingFieldItem(MissingFieldType type, @StringRes int label, @StringRes int hint,
                            @Nullable View.OnClickListener clickListener, @Nullable Consumer<String> textListener) {
        this.type = type;
        this.label = label;
        this.hint = hint;
        this.clickListener = clickListener;
        this.textListener = textListener;
    }

    public MissingFieldType getType() {
        return type;
    }

    @StringRes public int getLabel() {
        return label;
    }

    @StringRes public int getHint() {
        return hint;
    }

    @Nullable public View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Nullable public Consumer<String> getTextListener() {
        return textListener;
    }

    @Nullable public String getValue() {
        return value;
    }

    public void setValue(@Nullable String value) {
        this.value = value;
    }
}
