/*
 * Mutable row model for the tutorial list: a preference key, a display title and a checked flag
 * that the row's checkbox updates in place and the dialog later saves.
 */
package com.ralnoto.tracker.legacy.tutorial;

import androidx.annotation.NonNull;

public class TutorialItem {
    @NonNull private String key;
    @NonNull private String title;
    private boolean checked;

    /*package*/ TutorialItem(@NonNull String key, @NonNull String title, boolean checked) {
        this.key = key;
        this.title = title;
        this.checked = checked;
    }

    @NonNull String getKey() {
        return key;
    }

    @NonNull String getTitle() {
        return title;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
