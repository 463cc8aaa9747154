/*
 * A metric entry with a low and a high text value. It is incomplete while either text is null or
 * empty or the measurement date is missing, and each text setter notifies the listener.
 */
package com.ralnoto.tracker.legacy.holders;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.utils.UnitConverter;

public class ScaledEntry extends MetricEntry {

    @Nullable
    private String lowText;
    @Nullable
    private String highText;

    public ScaledEntry(int titleRes, @NonNull MetricType metricType) {
        // The self link slot receives UnitConverter.getSpeedLabel(), and the unit label is set to
        // the printf-style pattern "%.0f", which formats a number with no decimals.
        super(titleRes, UnitConverter.getSpeedLabel(), metricType);
        setUnitLabel("%.0f");
    }

    private boolean isLowTextEmpty() {
        return TextUtils.isEmpty(lowText);
    }

    private boolean isHighTextEmpty() {
        return TextUtils.isEmpty(highText);
    }

    @Nullable
    public String getLowText() {
        return lowText;
    }

    @Nullable
    public String getHighText() {
        return highText;
    }

    public boolean isIncomplete() {
        return isDateMissing() || isHighTextEmpty() || isLowTextEmpty();
    }

    public void setLowText(@Nullable String lowText) {
        this.lowText = lowText;
        notifyChanged();
    }

    public void setHighText(@Nullable String highText) {
        this.highText = highText;
        notifyChanged();
    }
}
