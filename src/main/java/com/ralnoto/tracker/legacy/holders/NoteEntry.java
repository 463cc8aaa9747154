/*
 * A metric entry holding one free-text note, with the unit label and number format fixed at
 * construction. It counts as incomplete until both a note and a measurement date are present.
 */
package com.ralnoto.tracker.legacy.holders;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.utils.NumberUtils;

public class NoteEntry extends MetricEntry {

    @Nullable
    private String note;

    public NoteEntry(int titleRes, @Nullable String selfLink, @Nullable String unitLabel, @Nullable NumberUtils.DoubleRange format, @NonNull MetricType metricType) {
        super(titleRes, selfLink, metricType);
        setUnitLabel(unitLabel);
        setFormat(format);
    }

    private boolean isNoteEmpty() {
        return TextUtils.isEmpty(note);
    }

    @Nullable
    public String getNote() {
        return note;
    }

    public boolean isIncomplete() {
        // A null or empty note, or a null date, makes the entry incomplete.
        return isNoteEmpty() || isDateMissing();
    }

    public void setNote(@Nullable String note) {
        this.note = note;
        notifyChanged();
    }
}
