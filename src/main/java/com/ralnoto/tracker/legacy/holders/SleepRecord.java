/*
 * Immutable set of sleep figures (bed, awoken and asleep, each a nullable Integer) together with
 * the date key and source they belong to. It can be built from either a sleeps datum or a summary
 * item, copying the same three values from each. Value equality covers all five fields, so records
 * from different sources for the same date stay distinct.
 */
package com.ralnoto.tracker.legacy.holders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.SleepsDatum;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;

import java.util.Objects;

public class SleepRecord {

    private final Integer asleep;
    private final Integer awoken;
    private final Integer bed;
    private final String dateKey;
    private final String source;

    public SleepRecord(@NonNull SleepsDatum datum, String dateKey, String source) {
        bed = datum.getBed();
        awoken = datum.getAwoken();
        asleep = datum.getAsleep();
        this.dateKey = dateKey;
        this.source = source;
    }

    public Integer getAsleep() {
        return asleep;
    }

    public Integer getAwoken() {
        return awoken;
    }

    public Integer getBed() {
        return bed;
    }

    public String getDateKey() {
        return dateKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than using instanceof keeps equality symmetric if a
        // subclass appears.
        if (o == null || SleepRecord.class != o.getClass()) return false;
        SleepRecord that = (SleepRecord) o;
        return Objects.equals(source, that.source) &&
                Objects.equals(dateKey, that.dateKey) &&
                Objects.equals(bed, that.bed) &&
                Objects.equals(awoken, that.awoken) &&
                Objects.equals(asleep, that.asleep);
    }

    @Nullable
    public String getSource() {
        return source;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, keeping the two consistent for use in
        // sets and as map keys.
        return Objects.hash(source, dateKey, bed, awoken, asleep);
    }

    public SleepRecord(@NonNull SummariesResult.SummaryItem item, String dateKey, String source) {
        bed = item.getBed();
        awoken = item.getAwoken();
        asleep = item.getAsleep();
        this.dateKey = dateKey;
        this.source = source;
    }
}
