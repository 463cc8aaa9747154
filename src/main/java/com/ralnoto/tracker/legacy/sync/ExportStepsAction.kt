/*
 * Works out the steps counted since the last export as the stored counter minus a stored zero
 * baseline. When that count lies between two vendor bounds, a start time is recorded, and enough
 * time has passed, it chooses a from–to window that the step count can plausibly fill. It then
 * advances the start time and baseline, saves the steps as a background workout and uploads
 * workouts. Every exception is logged and swallowed.
 */
package com.ralnoto.tracker.legacy.sync

import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils
import com.ralnoto.tracker.legacy.vendor.VendorSingleton
import io.reactivex.Observable
import java.util.Calendar
import java.util.Date
import kotlin.math.ceil
import kotlin.math.min

class ExportStepsAction(private val checkMinExportPeriod: Boolean) : SyncTask<Unit> {

    /**
     * Returns the time DateUtil gives as the end of the timestamp's day; callers add 1 ms to move
     * to the following day.
     */
    private fun nextDayStart(timestamp: Long) =
        DateUtil.endOfDay(Calendar.getInstance().apply { timeInMillis = timestamp }).time

    /** Returns `false` if the time span is too low */
    private fun checkTimespan(values: Int, seconds: Long): Boolean {
        val averageStepsPerSecond = 3.0
        // The second argument is divided by 1000, so callers pass milliseconds. For example, 900
        // steps need ceil(900 / 3) = 300 s, so a 299_999 ms span fails and 300_000 ms passes.
        val minimalDuration = ceil(values / averageStepsPerSecond).toLong()
        return seconds / 1000 >= minimalDuration
    }

    private fun exportSteps(checkMinPeriod: Boolean) {
        try {
            val settings = TrackerApplication.getInstance().settings
            val stepCounterReported = settings.getStepsCount();
            val currentStepsCount =
                stepCounterReported - settings.getZeroStepsCount()

            // The count must be strictly above getMinSampleCount and strictly below
            // getMaxStorageBytes; otherwise nothing changes.
            if (currentStepsCount > VendorSingleton.getInstance().getMinSampleCount() &&
                currentStepsCount < VendorSingleton.getInstance().getMaxStorageBytes()
            ) {
                var fromTimestamp = settings.getStepsStartTimestamp()
                val now = System.currentTimeMillis()
                val timespan = now - fromTimestamp
                val minExportPeriod = 5 * 60 * 1000
                // A start time of 0 or less means nothing has been recorded. The 300_000 ms
                // minimum can be skipped by constructing with checkMinExportPeriod false.
                if (fromTimestamp > 0 && (timespan > minExportPeriod || !checkMinPeriod)) {
                    var toTimestamp = settings.getStepsEndTimestamp()
                    val dayEnd = nextDayStart(fromTimestamp)
                    // Take a start at 23:50, an end at 10:00 the next day and 900 steps. The
                    // roughly ten hours after midnight cover the needed 300 s, so the window
                    // starts at the next day and all steps fall on one day.
                    if (dayEnd < toTimestamp && checkTimespan(
                            currentStepsCount,
                            toTimestamp - (dayEnd + 1)
                        )
                    ) {
                        fromTimestamp = dayEnd + 1
                    }
                    // If the window is still too short for the count, the end is pushed to the end
                    // of the start's day, but never past the current time.
                    if (!checkTimespan(currentStepsCount, toTimestamp - fromTimestamp)) {
                        ErrorReporter.logNotice("!isReasonableTimespan")
                        toTimestamp = min(nextDayStart(fromTimestamp), System.currentTimeMillis())
                    }
                    val fromTime = Date(fromTimestamp)
                    val toTime = Date(toTimestamp)
                    try {
                        ErrorReporter.logNotice("exportSteps: $currentStepsCount $fromTime-${toTime}ms values$fromTimestamp-${toTimestamp}")
                    } catch (e: Throwable) {
                        ErrorReporter.logException(e)
                    }
                    // The start time and baseline move to now, so the next run counts only steps
                    // taken after this export.
                    settings.setStepsStartTimestamp(System.currentTimeMillis())
                    settings.setZeroStepsCount(stepCounterReported)
                    WorkoutUtils.saveBackgroundSteps(currentStepsCount, fromTime, toTime)
                    WorkoutUtils.uploadWorkouts(false)
                }
            }
        } catch (e: Exception) {
            ErrorReporter.logException(e)
        }
    }

    override fun observe(): Observable<Unit> {
        // No scheduler is set, so the export runs on the subscribing thread. Because errors are
        // swallowed, the stream always emits Unit.
        return Observable.fromCallable {
            exportSteps(checkMinExportPeriod)
        }
    }

    companion object
}
