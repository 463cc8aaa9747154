/*
 * Base for editable metric entries. It holds a title resource, a metric type, and an optional self
 * link, unit label, number format and measurement date. It tells one optional listener when
 * observed values change. Subclasses call notifyChanged from their own setters; in this class only
 * setMeasuredAt notifies, while the unit label, format and listener setters do not.
 */
package com.ralnoto.tracker.legacy.holders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.utils.NumberUtils;

import java.util.Date;

public abstract class MetricEntry {

    @Nullable
    private Date measuredAt;
    @Nullable
    private String selfLink;
    @Nullable
    private String unitLabel;
    @Nullable
    private NumberUtils.DoubleRange format;
    @Nullable
    private MetricListener listener;
    @NonNull
    private MetricType metricType;
    private int titleRes;

    MetricEntry(int titleRes, @NonNull MetricType metricType) {
        this(titleRes, null /* self link */, metricType);
    }

    MetricEntry(int titleRes, @Nullable String selfLink, @NonNull MetricType metricType) {
        this.titleRes = titleRes;
        this.selfLink = selfLink;
        this.metricType = metricType;
    }

    @Nullable
    public Date getMeasuredAt() {
        return measuredAt;
    }

    @Nullable
    public String getUnitLabel() {
        return unitLabel;
    }

    @Nullable
    public NumberUtils.DoubleRange getFormat() {
        return format;
    }

    public int getTitleRes() {
        return titleRes;
    }

    @NonNull
    public MetricType getMetricType() {
        return metricType;
    }

    @Nullable
    public String getSelfLink() {
        return selfLink;
    }

    public boolean isDateMissing() {
        return getMeasuredAt() == null;
    }

    public boolean isDateInFuture() {
        // A date equal to the current millisecond also counts as future because the comparison is
        // >=, and a missing date is never in the future.
        return getMeasuredAt() != null && getMeasuredAt().getTime() >= new Date().getTime();
    }

    public void setMeasuredAt(@Nullable Date measuredAt) {
        this.measuredAt = measuredAt;
        notifyChanged();
    }

    void setUnitLabel(@Nullable String unitLabel) {
        this.unitLabel = unitLabel;
    }

    public void setListener(@Nullable MetricListener listener) {
        this.listener = listener;
    }

    public void setFormat(@Nullable NumberUtils.DoubleRange format) {
        this.format = format;
    }

    /**
     * Calls the listener synchronously on the calling thread; with no listener set, the change
     * goes unreported.
     */
    void notifyChanged() {
        if (listener != null) {
            listener.onChanged(this);
        }
    }

    public interface MetricListener {
        void onChanged(@NonNull MetricEntry metricEntry);
    }
}
