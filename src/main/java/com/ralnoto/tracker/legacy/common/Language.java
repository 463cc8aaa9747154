/*
 * Holds a language code and an optional string resource for its display name. The fields are
 * package-private so that Language$$Parcelable can read and set them directly.
 */
package com.ralnoto.tracker.legacy.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class Language {
    @NonNull
    String code;
    @StringRes
    int nameResId;

    @NonNull
    public String getLanguageCode() {
        return code;
    }

    @NonNull
    public String getLocalizedName(@NonNull Context context) {
        // A nameResId of 0 is not treated as a resource. Languages built without a resource id
        // have it left at 0, so their localized name is "".
        if (nameResId > 0) {
            return context.getString(nameResId);
        }
        return "";
    }

    @Override
    public String toString() {
        return "Language{" +
                "code='" + code + '\'' +
                ", nameResId=" + nameResId +
                '}';
    }

    public Language(@NonNull String code, @StringRes int nameResId) {
        this.code = code;
        this.nameResId = nameResId;
    }

    public Language(@NonNull String code) {
        this.code = code;
    }

    /**
     * Language$$Parcelable.read builds instances through this constructor and sets both fields
     * right after.
     */
    public Language() {
    }
}
