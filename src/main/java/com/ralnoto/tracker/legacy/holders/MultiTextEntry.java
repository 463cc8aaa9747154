/*
 * A metric entry with up to three optional text fields. Each setter stores its value and notifies
 * the listener, and the empty checks treat null and "" alike.
 */
package com.ralnoto.tracker.legacy.holders;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MultiTextEntry extends MetricEntry {

    @Nullable
    private String primary;
    @Nullable
    private String secondary;
    @Nullable
    private String tertiary;

    public MultiTextEntry(int titleRes, @NonNull MetricType metricType) {
        super(titleRes, metricType);
    }

    @Override
    public boolean isDateMissing() {
        return getMeasuredAt() == null;
    }

    @Nullable
    public String getPrimary() {
        return primary;
    }

    @Nullable
    public String getSecondary() {
        return secondary;
    }

    @Nullable
    public String getTertiary() {
        return tertiary;
    }

    public boolean isPrimaryEmpty() {
        return TextUtils.isEmpty(primary);
    }

    public boolean isSecondaryEmpty() {
        return TextUtils.isEmpty(secondary);
    }

    public boolean isTertiaryEmpty() {
        return TextUtils.isEmpty(tertiary);
    }

    public void setPrimary(@Nullable String primary) {
        // Notifies even when the new text equals the old one, so listeners see every set call.
        this.primary = primary;
        notifyChanged();
    }

    public void setSecondary(@Nullable String secondary) {
        this.secondary = secondary;
        notifyChanged();
    }

    public void setTertiary(@Nullable String tertiary) {
        this.tertiary = tertiary;
        notifyChanged();
    }
}
