/*
 * Provides an entry form for resting heart rate and blood pressure readings. The factory methods
 * set which metric types the form shows, and createHolders turns each type into an entry row: a
 * NoteEntry with a hint and an accepted range for heart rate, and a ScaledEntry for blood
 * pressure. allValuesValid checks the range of every row. saveValues blocks with a dialog when a
 * dated entry is in the future or systolic is not above diastolic. Otherwise it writes each
 * present reading in its own database transaction and schedules an upload task for it.
 */
package com.ralnoto.tracker.legacy.fragments;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.activeandroid.ActiveAndroid;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.TrackerConfig;
import com.ralnoto.tracker.legacy.holders.MetricEntry;
import com.ralnoto.tracker.legacy.holders.MetricType;
import com.ralnoto.tracker.legacy.holders.NoteEntry;
import com.ralnoto.tracker.legacy.holders.ScaledEntry;
import com.ralnoto.tracker.legacy.model.db.DBBloodPressure;
import com.ralnoto.tracker.legacy.model.db.DBHeartrate;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.sync.HeartratesUploadAction;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VitalsEntryFragment extends ValueEntryFragment {

    private boolean isBloodPressureValid(ScaledEntry mEntry) {
        // The entry needs a date and both values in range, and text that cannot be parsed counts
        // as 0 before the validators see it.
        return !mEntry.isDateMissing()
                && isValidSystolic(StringUtils.parseIntOrZero(mEntry.getHighText()))
                && isValidDiastolic(StringUtils.parseIntOrZero(mEntry.getLowText()));
    }

    private boolean hasNoErrors() {
        // Undated entries are skipped, so only a dated entry lying in the future makes this false.
        for (MetricEntry entry : getAdapter().getItems()) {
            if (entry.getMeasuredAt() != null) {
                if (entry.isDateInFuture()) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isValidDiastolic(int parseInt) {
        return InputValidators.isValidDiastolic(parseInt);
    }

    // entries without a date count as valid here
    private boolean isSystolicAboveDiastolic(ScaledEntry mEntry) {
        // For example, high "120" and low "80" give true, "80" and "80" give false, and
        // non-numeric text is logged and gives false, as does a null text.
        Date measuredAt = mEntry.getMeasuredAt();
        if (measuredAt == null) {
            return true;
        } else {
            try {
                if (mEntry.getHighText() != null && mEntry.getLowText() != null) {
                    return Integer.parseInt(mEntry.getHighText()) > Integer.parseInt(mEntry.getLowText());
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
            return false;
        }
    }

    private boolean isHeartRateValid(NoteEntry mEntry) {
        // The note is parsed as a double, and text that cannot be parsed counts as 0 before the
        // range check.
        return !mEntry.isDateMissing()
                && InputValidators.isValidRestingHeartRate(
                StringUtils.parseDoubleOrZero(mEntry.getNote())
        );
    }

    private boolean isValidSystolic(int parseInt) {
        return InputValidators.isValidSystolic(parseInt);
    }

    public static VitalsEntryFragment createAll() {
        // Neither metric is prefilled in this form.
        return withArguments(new VitalsEntryFragment(), false,
                Arrays.asList(MetricType.RESTING_HEART_RATE, MetricType.BLOOD_PRESSURE));
    }

    public static VitalsEntryFragment createFor(boolean prefill, MetricType type) {
        // A form for a single type saves only that metric, because saveValues finds no row for the
        // other type.
        return withArguments(new VitalsEntryFragment(), prefill, Collections.singletonList(type));
    }

    private void saveBloodPressure(ScaledEntry mEntry) {
        if (getContext() == null) {
            return;
        }

        // Incomplete entries are skipped silently, and saveValues still reports success.
        if (mEntry.isIncomplete()) {
            return;
        }

        int low;
        int high;

        // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
        // catches it.
        high = Integer.parseInt(mEntry.getHighText());
        low = Integer.parseInt(mEntry.getLowText());

        ActiveAndroid.beginTransaction();
        try {
            // The measurement date, formatted as UTC, fills both the time and the modification
            // time.
            new DBBloodPressure.DatumBuilder()
                    .time(DateUtil.formatUtc(mEntry.getMeasuredAt()))
                    .modificationTime(DateUtil.formatUtc(mEntry.getMeasuredAt()))
                    .deletable(true)
                    .systolic(high)
                    .diastolic(low)
                    .valid(true)
                    .source(DataSources.getAppName())
                    .build()
                    .save();
            // ActiveAndroid's endTransaction rolls the insert back unless the transaction was
            // first marked successful here.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            // Because this runs in finally, the upload task is scheduled even when the save
            // throws, before the exception propagates.
            TaskManager.schedule(
                    getContext(),
                    TaskFactory.createTask("UPLOAD_BLOOD_PRESSURE_TASK"));
        }
    }

    private void saveHeartRate(NoteEntry mEntry) {
        if (getContext() == null) {
            return;
        }

        if (mEntry.isIncomplete()) {
            return;
        }

        int pulse;
        // For example, a note of "72.6" rounds to a pulse of 73.
        pulse = Math.round(NumberUtils.parseFloatOrZero(StringUtils.nullToEmpty(mEntry.getNote())));

        ActiveAndroid.beginTransaction();
        try {
            new DBHeartrate.DatumBuilder()
                    .time(DateUtil.formatUtc(mEntry.getMeasuredAt()))
                    .resting(pulse)
                    .deletable(true)
                    .valid(true)
                    .synced(false)
                    .source(DataSources.getAppName())
                    .build()
                    .save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            HeartratesUploadAction action = new HeartratesUploadAction();
            // An immediate upload runs alongside the scheduled task, its subscription is not kept,
            // and its errors are only logged.
            action.observe().subscribe(ignored -> {
            }, ErrorReporter::logException);
            TaskManager.schedule(getContext(), TaskFactory.createTask("UPLOAD_HEART_RATES_TASK"));
        }
    }

    @NonNull
    @Override
    protected List<MetricEntry> createHolders() {
        List<MetricEntry> entries = new ArrayList<>();
        for (MetricType type : getSelectedTypes()) {
            // Types other than these two add no row.
            switch (type) {
                case RESTING_HEART_RATE:
                    // The same two config values fill the hint's placeholders and the accepted
                    // range, so the hint and the range stay in step.
                    TrackerConfig cfg = VendorSingleton.getInstance();
                    String help = TrackerApplication.getInstance().getString(
                            StringIds.restingHeartRateHint,
                            cfg.getMinAgeYears(),
                            cfg.getSleepStartMinutes(),
                            UnitConverter.getDistanceUnitLower());

                    entries.add(
                            new NoteEntry(StringIds.restingHeartRate, help, "%.0f",
                                    new NumberUtils.DoubleRange(cfg.getMinAgeYears(), cfg.getSleepStartMinutes()),
                                    type
                            )
                    );
                    break;
                case BLOOD_PRESSURE:
                    entries.add(new ScaledEntry(
                            StringIds.bloodPressure,
                            type
                    ));
                    break;
            }
        }
        return entries;
    }

    @Override
    protected boolean allValuesValid() {
        for (MetricEntry entry : getAdapter().getItems()) {
            switch (entry.getMetricType()) {
                case RESTING_HEART_RATE:
                    if (!isHeartRateValid((NoteEntry) entry)) {
                        return false;
                    }
                    break;
                case BLOOD_PRESSURE:
                    if (!isBloodPressureValid((ScaledEntry) entry)) {
                        return false;
                    }
                    break;
                default:
                    // An entry of any other metric type fails validation.
                    return false;
            }
        }
        return true;
    }

    @Override
    protected boolean saveValues() {

        // The future-date check runs only when a Context is present, and the dialog can only be
        // closed, so the user stays on the form.
        if (getContext() != null && !hasNoErrors()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle(getString(StringIds.dateInFutureTitle));
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton(StringIds.dialogClose,
                    (dialog, id) -> {
                        dialog.cancel();
                    });
            AlertDialog alert = alertDialog.create();
            alert.show();

            return false;
        }

        // findItem gives null for a type the form does not show, and that metric is then skipped.
        ScaledEntry bloodPressure = (ScaledEntry) getAdapter().findItem(MetricType.BLOOD_PRESSURE);
        NoteEntry heartRate = (NoteEntry) getAdapter().findItem(MetricType.RESTING_HEART_RATE);

        if (bloodPressure != null) {
            // Blood pressure is checked before anything is saved, so a failed check saves neither
            // reading.
            if (!isSystolicAboveDiastolic(bloodPressure)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), StyleIds.alertDialog);
                alertDialog.setTitle(StringIds.systolicBelowDiastolic);
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton(StringIds.dialogClose,
                        (dialog, id) -> {
                            dialog.cancel();
                        });
                AlertDialog alert = alertDialog.create();
                alert.show();

                return false;
            } else {
                saveBloodPressure(bloodPressure);
            }
        }
        if (heartRate != null) {
            saveHeartRate(heartRate);
        }
        // Returns true even when incomplete entries were skipped and nothing was written.
        return true;
    }
}
