/*
 * Averages a list of daily summary items into display strings and reports them through a callback.
 * A null or empty list gets onEmpty instead. Each metric is averaged only over the items that have
 * it: -1 marks a missing bed, asleep or awoken value, and a null or non-positive efficiency is
 * skipped. Bed and asleep averages are formatted as durations, awake as a rounded count and
 * efficiency as a percentage. A flag also reports whether some items carry only one of bed and
 * asleep.
 */
package com.ralnoto.tracker.legacy.features.sleeps;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.List;

public class SleepSummaryCalculator {

    /**
     * Each summarize call invokes exactly one of these two methods, synchronously on the caller's
     * thread.
     */
    public interface SummaryCallback {
        void onSummary(String averageBedTime, String averageAsleep, String averageAwake,
                       boolean planAveragesNonEmpty, String averageEfficiency,
                       boolean hasLogAvailable);

        void onEmpty();
    }

    public static void summarize(@NonNull Context context, List<SummariesResult.SummaryItem> items, @NonNull SummaryCallback callback) {
        if (!StringUtils.isNullOrEmpty(items)) {
            int allBedTime = 0;
            int bedTimeItems = 0;
            int allAsleep = 0;
            int asleepItems = 0;
            int allAwake = 0;
            int awakeItems = 0;
            double allEfficiency = 0;
            int efficiencyItems = 0;

            for (SummariesResult.SummaryItem item : items) {
                if (item.getBed() != -1) {
                    bedTimeItems++;
                    allBedTime += item.getBed();
                }
                if (item.getAsleep() != -1) {
                    asleepItems++;
                    allAsleep += item.getAsleep();
                }
                if (item.getAwoken() != -1) {
                    awakeItems++;
                    allAwake += item.getAwoken();
                }
                if (item.getEfficiency() != null && item.getEfficiency() > 0) {
                    efficiencyItems++;
                    allEfficiency += item.getEfficiency();
                }
            }

            // Integer division truncates: bed values 400 and 401 average to 400, not 400.5.
            String averageBedTime = bedTimeItems > 0 ? DateUtil.formatDurationResources(context.getResources(), allBedTime / bedTimeItems) : context.getString(StringIds.noValue);
            // Float division and then rounding: awake counts 3 and 4 give 3.5, which rounds to 4.
            String averageAwake = awakeItems > 0 ? String.format(AppLocale.getLocale(), "%d", Math.round((float) allAwake / awakeItems)) : context.getString(StringIds.noValue);
            String averageAsleep = asleepItems > 0 ? DateUtil.formatDurationResources(context.getResources(), allAsleep / asleepItems) : context.getString(StringIds.noValue);
            // Counts all items, not only those with values; it switches the header labels to their
            // "average" wording.
            boolean planAveragesNonEmpty = items.size() > 1;

            // Efficiency is a fraction. For 0.8 and 0.9, the sum 1.7 times 100, divided by 2,
            // gives "85%". Only positive values are added, so a positive total implies
            // efficiencyItems > 0.
            String averageEfficiency = allEfficiency > 0 ? Math.round(allEfficiency * 100 / efficiencyItems) + "%" : context.getString(StringIds.noValue);

            int allExpectedAsleep = 0;
            int allExpectedBedTime = 0;
            // The second pass sums bed and asleep only from items that have both.
            for (SummariesResult.SummaryItem item : items) {
                int expectedAsleep = item.getAsleep();
                int expectedBedTime = item.getBed();
                if (item.getBed() != -1 && item.getAsleep() != -1) {
                    allExpectedAsleep += expectedAsleep;
                    allExpectedBedTime += expectedBedTime;
                }
            }

            // Totals differ when some items have only one of bed time and asleep time
            boolean asleepGoalSet = allAsleep != allExpectedAsleep && allAsleep > 0;
            // Example: (bed 480, asleep 420) plus (bed 450, asleep -1) gives allBedTime 930 and
            // allExpectedBedTime 480, so the flag is true. A partial item whose value is 0 leaves
            // the totals equal and the flag false.
            boolean bedTimeGoalSet = allBedTime != allExpectedBedTime && allBedTime > 0;
            boolean hasLogAvailable = asleepGoalSet || bedTimeGoalSet;
            callback.onSummary(averageBedTime, averageAsleep, averageAwake, planAveragesNonEmpty, averageEfficiency, hasLogAvailable);
        } else {
            callback.onEmpty();
        }

    }
}
