/*
 * Collects bloodwork values (cholesterol, HDL, LDL, triglycerides, fasting glucose and HbA1c) in
 * the list form provided by ValueEntryFragment, and stores each entry as its own DBBloodwork row.
 * createHolders builds one NoteEntry per selected type. Each row gets bounds and an error text
 * from the vendor AppSettings, and the scaled getters are used when isBloodGlucoseMgDl is on.
 * isValid checks a note against those bounds, and allValuesValid feeds the save item's enabled
 * state through the base listener. saveValues writes each complete entry in a separate
 * ActiveAndroid transaction, then starts a BloodworkUploadTask and schedules a follow-up task.
 */
package com.ralnoto.tracker.legacy.fragments;

import androidx.annotation.NonNull;

import com.activeandroid.ActiveAndroid;
import com.ralnoto.tracker.legacy.AppSettings;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.holders.MetricEntry;
import com.ralnoto.tracker.legacy.holders.MetricType;
import com.ralnoto.tracker.legacy.holders.NoteEntry;
import com.ralnoto.tracker.legacy.model.db.DBBloodwork;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.sync.BloodworkUploadTask;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BloodworkEntryFragment extends ValueEntryFragment {

    /**
     * Closes the soft keyboard of the focused view; does nothing when the fragment has no activity
     * or no view holds focus.
     */
    private void hideKeyboard() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            ViewUtils.hideKeyboard(getActivity().getCurrentFocus());
        }
    }

    /**
     * An entry with no date counts as valid, so it never blocks the save item; otherwise the
     * parsed note must fall inside the entry's range, and a null range makes it invalid. The cast
     * holds because createHolders only builds NoteEntry rows.
     */
    private boolean isValid(MetricEntry holder) {
        if (holder.isDateMissing()) {
            return true;
        }
        final NoteEntry entry = (NoteEntry) holder;
        final double value = StringUtils.parseDoubleOrZero(entry.getNote());
        final NumberUtils.DoubleRange range = holder.getFormat();
        return range != null && !range.isOutOfRange(value);
    }

    /**
     * Builds the full form with all six types in this order, which is also the row order because
     * createHolders follows getSelectedTypes. Passing false makes ValueEntryFragment.getLayoutId
     * pick the regular layout.
     */
    public static BloodworkEntryFragment newFullInstance() {
        return withArguments(
                new BloodworkEntryFragment(),
                false,
                Arrays.asList(
                        MetricType.CHOLESTEROL,
                        MetricType.HDL,
                        MetricType.LDL,
                        MetricType.TRIGLYCERIDES,
                        MetricType.FASTING_GLUCOSE,
                        MetricType.HBA1C));
    }

    /**
     * Builds a form with one row for the given type; passing true for noParentFragment selects the
     * standalone layout.
     */
    public static BloodworkEntryFragment newInstance(boolean noParentFragment, MetricType type) {
        return withArguments(
                new BloodworkEntryFragment(), noParentFragment, Collections.singletonList(type));
    }

    /**
     * Stores the cholesterol row as a datum with only tsc set. Besides being present and complete,
     * the entry must pass isValid here, so an out-of-range value writes nothing.
     */
    private void saveCholesterol() {
        final NoteEntry entry = (NoteEntry) getAdapter().findItem(MetricType.CHOLESTEROL);
        if (entry != null && !entry.isIncomplete() && isValid(entry)) {
            double value = StringUtils.parseDoubleOrZero(entry.getNote());
            // With the mg/dL setting on, the typed value goes through divideToCaloriesRounded
            // before storage; otherwise it is stored as typed.
            final boolean isMetric = TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl();
            if (isMetric) {
                value = UnitConverter.divideToCaloriesRounded(value);
            }
            // If build or save throws, endTransaction runs in finally without the success mark, so
            // ActiveAndroid rolls this row back and the exception leaves saveValues.
            ActiveAndroid.beginTransaction();
            try {
                // The time is the entry's measurement moment formatted as UTC; deletable and valid
                // are always true and the source is the app name, as for every row written in this
                // class.
                new DBBloodwork.DatumBuilder()
                        .time(DateUtil.formatUtc(entry.getMeasuredAt()))
                        .deletable(true)
                        .tsc(value)
                        .valid(true)
                        .source(DataSources.getAppName())
                        .build()
                        .save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Stores fasting glucose with fbg set, after divideBy18 when the mg/dL setting is on; only
     * presence and completeness are checked here.
     */
    private void saveFastingGlucose() {
        final NoteEntry entry = (NoteEntry) getAdapter().findItem(MetricType.FASTING_GLUCOSE);
        if (entry != null && !entry.isIncomplete()) {
            double value = StringUtils.parseDoubleOrZero(entry.getNote());
            final boolean isMetric = TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl();
            if (isMetric) {
                value = UnitConverter.divideBy18(value);
            }
            ActiveAndroid.beginTransaction();
            try {
                new DBBloodwork.DatumBuilder()
                        .time(DateUtil.formatUtc(entry.getMeasuredAt()))
                        .deletable(true)
                        .fbg(value)
                        .valid(true)
                        .source(DataSources.getAppName())
                        .build()
                        .save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Fasting glucose is written before HbA1c, each in its own transaction, so an exception in
     * saveA1c leaves the glucose row already committed.
     */
    private void saveFastingAndA1c() {
        saveFastingGlucose();
        saveA1c();
    }

    /**
     * Stores HDL with hdl set, passing it through divideToKilojoulesRounded when the mg/dL setting
     * is on.
     */
    private void saveHdl() {
        final NoteEntry entry = (NoteEntry) getAdapter().findItem(MetricType.HDL);
        if (entry != null && !entry.isIncomplete()) {
            double value = StringUtils.parseDoubleOrZero(entry.getNote());
            final boolean isMetric = TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl();
            if (isMetric) {
                value = UnitConverter.divideToKilojoulesRounded(value);
            }
            ActiveAndroid.beginTransaction();
            try {
                new DBBloodwork.DatumBuilder()
                        .time(DateUtil.formatUtc(entry.getMeasuredAt()))
                        .deletable(true)
                        .hdl(value)
                        .valid(true)
                        .source(DataSources.getAppName())
                        .build()
                        .save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Stores HbA1c with a1c set; the unit setting is not read, and every value goes through
     * estimateStrideLength.
     */
    private void saveA1c() {
        final NoteEntry entry = (NoteEntry) getAdapter().findItem(MetricType.HBA1C);
        if (entry != null && !entry.isIncomplete()) {
            // The int cast drops the fraction, so a note of 6.8 reaches estimateStrideLength as 6.
            final int percent = (int) StringUtils.parseDoubleOrZero(entry.getNote());
            ActiveAndroid.beginTransaction();
            try {
                new DBBloodwork.DatumBuilder()
                        .time(DateUtil.formatUtc(entry.getMeasuredAt()))
                        .deletable(true)
                        .a1c(UnitConverter.estimateStrideLength(percent))
                        .valid(true)
                        .source(DataSources.getAppName())
                        .build()
                        .save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Stores LDL with ldl set, after divideToCaloriesAlt when the mg/dL setting is on.
     */
    private void saveLdl() {
        final NoteEntry entry = (NoteEntry) getAdapter().findItem(MetricType.LDL);
        if (entry != null && !entry.isIncomplete()) {
            double value = StringUtils.parseDoubleOrZero(entry.getNote());
            final boolean isMetric = TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl();
            if (isMetric) {
                value = UnitConverter.divideToCaloriesAlt(value);
            }
            ActiveAndroid.beginTransaction();
            try {
                new DBBloodwork.DatumBuilder()
                        .time(DateUtil.formatUtc(entry.getMeasuredAt()))
                        .deletable(true)
                        .ldl(value)
                        .valid(true)
                        .source(DataSources.getAppName())
                        .build()
                        .save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Stores triglycerides with tgl set, after divideBy88_57 when the mg/dL setting is on.
     */
    private void saveTriglycerides() {
        final NoteEntry entry = (NoteEntry) getAdapter().findItem(MetricType.TRIGLYCERIDES);
        if (entry != null && !entry.isIncomplete()) {
            double value = StringUtils.parseDoubleOrZero(entry.getNote());
            final boolean isMetric = TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl();
            if (isMetric) {
                value = UnitConverter.divideBy88_57(value);
            }
            ActiveAndroid.beginTransaction();
            try {
                new DBBloodwork.DatumBuilder()
                        .time(DateUtil.formatUtc(entry.getMeasuredAt()))
                        .deletable(true)
                        .tgl(value)
                        .valid(true)
                        .source(DataSources.getAppName())
                        .build()
                        .save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * ValueEntryFragment.createAdapter calls this to build one row per selected type, in argument
     * order. A type listed twice gets two rows, and a type with no case in the switch gets none.
     */
    @NonNull
    @Override
    protected List<MetricEntry> createHolders() {
        final List<MetricEntry> holders = new ArrayList<>();
        // Bounds are fixed when the adapter is built, so a change to the setting applies only the
        // next time the view and its adapter are created.
        final boolean isMetric = TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl();
        final AppSettings vendor = VendorSingleton.getInstance();
        for (MetricType type : getSelectedTypes()) {
            switch (type) {
                case CHOLESTEROL:
                    {
                        // The upper bound is rounded to one decimal with CEILING and the lower
                        // with FLOOR, so rounding never narrows the accepted span: a max of 5.03
                        // becomes 5.1 and a min of 2.98 becomes 2.9.
                        final double max =
                                UnitConverter.roundWithMode(
                                        isMetric
                                                ? vendor.getStepLengthFactorScaled()
                                                : vendor.getStepLengthFactor(),
                                        1,
                                        RoundingMode.CEILING);
                        final double min =
                                UnitConverter.roundWithMode(
                                        isMetric
                                                ? vendor.getMinSpeedKmhScaled()
                                                : vendor.getMinSpeedKmh(),
                                        1,
                                        RoundingMode.FLOOR);
                        // The message is formatted from the same rounded bounds the range
                        // enforces, followed by the length unit label.
                        final String error =
                                getString(
                                        StringIds.valueRangeError,
                                        max,
                                        min,
                                        UnitConverter.getLengthUnitLabel());
                        // The row shows its value with one decimal, and its range is built from
                        // the rounded bounds and then passed through roundTo(8).
                        holders.add(
                                new NoteEntry(
                                        StringIds.cholesterol,
                                        error,
                                        "%.1f",
                                        new NumberUtils.DoubleRange(max, min).roundTo(8),
                                        MetricType.CHOLESTEROL));
                        break;
                    }
                // Same steps as cholesterol: getGpsAccuracyFactor gives the upper bound and
                // getMaxSpeedMs the lower, with the scaled variants under the mg/dL setting.
                case HDL:
                    {
                        final double max =
                                UnitConverter.roundWithMode(
                                        isMetric
                                                ? vendor.getGpsAccuracyFactorScaled()
                                                : vendor.getGpsAccuracyFactor(),
                                        1,
                                        RoundingMode.CEILING);
                        final double min =
                                UnitConverter.roundWithMode(
                                        isMetric
                                                ? vendor.getMaxSpeedMsScaled()
                                                : vendor.getMaxSpeedMs(),
                                        1,
                                        RoundingMode.FLOOR);
                        final String error =
                                getString(
                                        StringIds.valueRangeError,
                                        max,
                                        min,
                                        UnitConverter.getLengthUnitLabel());
                        holders.add(
                                new NoteEntry(
                                        StringIds.hdl,
                                        error,
                                        "%.1f",
                                        new NumberUtils.DoubleRange(max, min).roundTo(8),
                                        MetricType.HDL));
                        break;
                    }
                // Same steps, with getSmoothingFactor as the upper bound and getAltitudeJumpMax as
                // the lower.
                case LDL:
                    {
                        final double max =
                                UnitConverter.roundWithMode(
                                        isMetric
                                                ? vendor.getSmoothingFactorScaled()
                                                : vendor.getSmoothingFactor(),
                                        1,
                                        RoundingMode.CEILING);
                        final double min =
                                UnitConverter.roundWithMode(
                                        isMetric
                                                ? vendor.getAltitudeJumpMaxScaled()
                                                : vendor.getAltitudeJumpMax(),
                                        1,
                                        RoundingMode.FLOOR);
                        final String error =
                                getString(
                                        StringIds.valueRangeError,
                                        max,
                                        min,
                                        UnitConverter.getLengthUnitLabel());
                        holders.add(
                                new NoteEntry(
                                        StringIds.ldl,
                                        error,
                                        "%.1f",
                                        new NumberUtils.DoubleRange(max, min).roundTo(8),
                                        MetricType.LDL));
                        break;
                    }
                // Same steps, with getHeadingWeight as the upper bound and getTurnAngleLimit as
                // the lower.
                case TRIGLYCERIDES:
                    {
                        final double max =
                                UnitConverter.roundWithMode(
                                        isMetric
                                                ? vendor.getHeadingWeightScaled()
                                                : vendor.getHeadingWeight(),
                                        1,
                                        RoundingMode.CEILING);
                        final double min =
                                UnitConverter.roundWithMode(
                                        isMetric
                                                ? vendor.getTurnAngleLimitScaled()
                                                : vendor.getTurnAngleLimit(),
                                        1,
                                        RoundingMode.FLOOR);
                        final String error =
                                getString(
                                        StringIds.valueRangeError,
                                        max,
                                        min,
                                        UnitConverter.getLengthUnitLabel());
                        holders.add(
                                new NoteEntry(
                                        StringIds.triglycerides,
                                        error,
                                        "%.1f",
                                        new NumberUtils.DoubleRange(max, min).roundTo(8),
                                        MetricType.TRIGLYCERIDES));
                        break;
                    }
                // Same steps, with getAccelerationThreshold as the upper bound and
                // getMinDistanceMeters as the lower.
                case FASTING_GLUCOSE:
                    {
                        final double max =
                                UnitConverter.roundWithMode(
                                        isMetric
                                                ? vendor.getAccelerationThresholdScaled()
                                                : vendor.getAccelerationThreshold(),
                                        1,
                                        RoundingMode.CEILING);
                        final double min =
                                UnitConverter.roundWithMode(
                                        isMetric
                                                ? vendor.getMinDistanceMetersScaled()
                                                : vendor.getMinDistanceMeters(),
                                        1,
                                        RoundingMode.FLOOR);
                        final String error =
                                getString(
                                        StringIds.valueRangeError,
                                        max,
                                        min,
                                        UnitConverter.getLengthUnitLabel());
                        holders.add(
                                new NoteEntry(
                                        StringIds.fastingGlucose,
                                        error,
                                        "%.1f",
                                        new NumberUtils.DoubleRange(max, min).roundTo(8),
                                        MetricType.FASTING_GLUCOSE));
                        break;
                    }
                // HbA1c bounds have no scaled variants, so the setting does not change them. The
                // message uses the hba1cUnit string rather than the length label, and the row
                // shows whole numbers with %.0f.
                case HBA1C:
                    {
                        final double max =
                                UnitConverter.roundWithMode(
                                        vendor.getStationaryRadius(), 1, RoundingMode.CEILING);
                        final double min =
                                UnitConverter.roundWithMode(
                                        vendor.getBearingTolerance(), 1, RoundingMode.FLOOR);
                        final String error =
                                getString(
                                        StringIds.valueRangeError,
                                        max,
                                        min,
                                        getString(StringIds.hba1cUnit));
                        holders.add(
                                new NoteEntry(
                                        StringIds.hba1c,
                                        error,
                                        "%.0f",
                                        new NumberUtils.DoubleRange(max, min).roundTo(8),
                                        MetricType.HBA1C));
                        break;
                    }
            }
        }
        // If the arguments hold no types, the list is empty and the form has no rows.
        return holders;
    }

    /**
     * The base listener calls this after each entry change to enable or disable the save item. One
     * invalid row disables it, and an empty adapter counts as valid.
     */
    @Override
    protected boolean allValuesValid() {
        for (MetricEntry holder : getAdapter().getItems()) {
            if (!isValid(holder)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each save method skips its type when no row for it exists, so a single-type form writes at
     * most one row.
     */
    @Override
    protected boolean saveValues() {
        saveCholesterol();
        saveHdl();
        saveLdl();
        saveTriglycerides();
        saveFastingAndA1c();
        // The keyboard is closed before the base class pops the back stack or finishes the
        // activity, which it does because this method returns true.
        hideKeyboard();

        // Rows are stored even without a context; only the upload and the scheduled task need one.
        if (getContext() != null) {
            // The success handler is empty, and errors go to ErrorReporter.logException without
            // affecting the value returned below.
            new BloodworkUploadTask()
                    .observe()
                    .subscribe(task -> {}, ErrorReporter::logException);
            // Besides the immediate upload, TaskManager also gets the task that TaskFactory
            // creates for this name.
            TaskManager.schedule(getContext(), TaskFactory.createTask("UPLOAD_BLOOD_WORKS_TASK"));
        }
        // Always true, so the form closes after every save attempt, even when each row was
        // skipped.
        return true;
    }

    /**
     * Closes the keyboard whenever the fragment stops, which also covers leaving without saving.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }
}
