/*
 * Provides a value-entry screen for a weight row, a waist row, or both, and writes each filled-in
 * row to the local database as a new unsynced record. createHolders builds the rows from the
 * selected metric types, with waist limits in the user's unit system. allValuesValid decides
 * whether the entered data may be saved. saveValues then runs saveWeight before saveWaist. Each
 * save method works inside an ActiveAndroid transaction and afterwards starts an upload action
 * whose errors are only logged.
 */
package com.ralnoto.tracker.legacy.fragments;

import androidx.annotation.NonNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.TrackerConfig;
import com.ralnoto.tracker.legacy.adapters.MeasurementAdapter;
import com.ralnoto.tracker.legacy.holders.MetricEntry;
import com.ralnoto.tracker.legacy.holders.MetricType;
import com.ralnoto.tracker.legacy.holders.MultiTextEntry;
import com.ralnoto.tracker.legacy.holders.NoteEntry;
import com.ralnoto.tracker.legacy.model.db.DBBody;
import com.ralnoto.tracker.legacy.model.db.DBWeight;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.sync.BodyUploadAction;
import com.ralnoto.tracker.legacy.sync.WeightUploadAction;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BodyMeasureFragment extends ValueEntryFragment {

    /**
     * Newest body record by its Time column, or null when none exists; saveWaist copies its
     * profile fields from this row.
     */
    private DBBody findLatestBody() {
        return new Select().from(DBBody.class).orderBy("Time DESC").executeSingle();
    }

    /**
     * Returns true when either value is zero, so a missing second field is accepted. Otherwise the
     * first value is converted from pounds to kilograms in imperial mode and checked as a fat
     * mass, and the second is checked as a fat percentage.
     */
    private boolean isValidBodyFatPair(double weight, double fat) {
        if (weight != 0 && fat != 0) {
            if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
                weight = UnitConverter.lbToKg(weight);
            }
            return InputValidators.isValidFatMass(weight) && InputValidators.isValidFatPercentage(fat);
        }
        return true;
    }

    /**
     * Parses the note text, with unparsable text counting as 0, and requires a measurement date
     * plus a waist inside the unit-specific range.
     */
    private boolean isValidWaistEntry(NoteEntry entry) {
        double waist = StringUtils.parseDoubleOrZero(entry.getNote());

        return !entry.isDateMissing() && isWaistInRange(waist);
    }

    /**
     * Imperial mode compares against the vendor's imperial bounds inclusively, while metric mode
     * relies on InputValidators.isValidWaist.
     */
    private boolean isWaistInRange(double waist) {
        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            return waist >= VendorSingleton.getInstance().getMinWaistImperial()
                    && waist <= VendorSingleton.getInstance().getMaxWaistImperial();
        } else {
            return InputValidators.isValidWaist(waist);
        }
    }

    /**
     * The tertiary field is range-checked as a weight and must be at least the primary field. The
     * primary and secondary fields are checked together by isValidBodyFatPair. For example,
     * tertiary 80, primary 16 and secondary 0 pass the pair check, and 16 <= 80 also holds.
     */
    private boolean isValidWeightEntry(MultiTextEntry entry) {
        double bmi = StringUtils.parseDoubleOrZero(entry.getTertiary());
        double weight = StringUtils.parseDoubleOrZero(entry.getPrimary());
        double fat = StringUtils.parseDoubleOrZero(entry.getSecondary());

        return !entry.isDateMissing() && isWeightInRange(bmi) && isValidBodyFatPair(weight, fat)
                && weight <= bmi;
    }

    /**
     * The value is converted to kilograms when imperial units are set, so
     * InputValidators.isValidWeight always sees a metric value.
     */
    private boolean isWeightInRange(double weight) {
        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            weight = UnitConverter.lbToKg(weight);
        }
        return InputValidators.isValidWeight(weight);
    }

    /**
     * Shows two rows, weight followed by waist, marked as not secondary.
     */
    public static BodyMeasureFragment createWeightAndWaist() {
        return ValueEntryFragment.withArguments(new BodyMeasureFragment(), false,
                Arrays.asList(MetricType.WEIGHT, MetricType.WAIST));
    }

    public static BodyMeasureFragment createSingleMeasure(boolean isSecondary,
            MetricType metricType) {
        return ValueEntryFragment.withArguments(new BodyMeasureFragment(), isSecondary,
                Collections.singletonList(metricType));
    }

    /**
     * Does nothing without a context, a waist row or a complete entry. The note is turned into
     * meters, from inches in imperial mode and from centimeters otherwise.
     */
    private void saveWaist() {

        NoteEntry entry = (NoteEntry) getAdapter().findItem(MetricType.WAIST);
        if (getContext() == null || entry == null || entry.isIncomplete()) {
            return;
        }

        double waist = Double.parseDouble(entry.getNote());
        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            waist = UnitConverter.inchesToMeters(waist);
        } else {
            waist = UnitConverter.cmToMeters(waist);
        }

        ActiveAndroid.beginTransaction();
        try {
            // The new record needs sex, date of birth and height, which are taken from the most
            // recent body record at this point.
            DBBody lastBody = findLatestBody();
            if (lastBody != null) {
                DBBody body = new DBBody.Builder().sex(lastBody.getSex())
                        .dateOfBirth(lastBody.getDateOfBirth())
                        .height(lastBody.getHeight())
                        .time(DateUtil.formatUtc(entry.getMeasuredAt()))
                        .deletable(true)
                        .waist(waist)
                        .build();
                body.setSource(DataSources.getAppName());
                body.setSynced(false);

                body.save();
            } else {

                // With no earlier body record, no waist is stored: the user sees a toast and a
                // body sync task is scheduled. The transaction is still marked successful.
                if (getView() != null) {
                    ApiErrorUtils.showToast(getView(), getString(StringIds.bodyProfileMissing));
                }

                TaskManager.schedule(getContext(), TaskFactory.createTask("SYNC_BODY_TASK"));
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            // This runs in finally, so the upload is started even when the save above throws.
            new BodyUploadAction(true)
                    .observe()
                    .compose(PagedRequests.ioToMain())
                    .subscribe(v -> {
                    }, ErrorReporter::logException);
        }
    }

    /**
     * Does nothing without a context, a weight row or a measurement date. Empty fields are read as
     * 0.
     */
    private void saveWeight() {
        MultiTextEntry entry = (MultiTextEntry) getAdapter().findItem(MetricType.WEIGHT);
        if (getContext() == null || entry == null || entry.isDateMissing()) {
            return;
        }
        // This runs before the fields are parsed, so the values read below reflect whatever it
        // changes in the adapter.
        StringUtils.tryAccept(getAdapter(), MeasurementAdapter::flushPendingEdit);

        // The tertiary field is stored as the mass. The primary field, when non-zero, is used
        // directly as the fat mass.
        double weight = entry.isTertiaryEmpty() ? 0 : Double.parseDouble(entry.getTertiary());
        double bmi = entry.isPrimaryEmpty() ? 0 : Double.parseDouble(entry.getPrimary());

        double rawBodyFat = bmi;

        // When the primary value is zero, fat mass is taken as secondary × tertiary / 100, for
        // example 20 × (80 / 100) = 16. An empty secondary field gives 0. An unparsable field
        // gives -1, which skips the calculation and leaves the fat mass at 0.
        if (Double.compare(NumberUtils.ZERO_DOUBLE, bmi) == 0) {

            float bodyFatFactor = entry.isSecondaryEmpty() ? 0 : StringUtils.parseFloatOr(entry.getSecondary(), -1);
            float calculator = StringUtils.parseFloatOr(entry.getTertiary(), -1);

            if (bodyFatFactor != -1 && calculator != -1) {

                rawBodyFat = bodyFatFactor * (calculator / 100);
            }
        }

        // Both mass and fat mass are stored in kilograms, so imperial input is converted from
        // pounds.
        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            weight = UnitConverter.lbToKg(weight);
            rawBodyFat = UnitConverter.lbToKg(rawBodyFat);
        }

        ActiveAndroid.beginTransaction();
        try {
            DBWeight.DatumBuilder datumBuilder = new DBWeight.DatumBuilder();

            // The modification time is set to the measurement time.
            datumBuilder.time(DateUtil.formatUtc(entry.getMeasuredAt()))
                    .deletable(true)
                    .modificationTime(DateUtil.formatUtc(entry.getMeasuredAt()))
                    .source(DataSources.getAppName())
                    .mass(weight);

            // A fat mass of 0 is left unset on the record rather than stored as zero.
            if (rawBodyFat != 0) {
                datumBuilder.fatMass(rawBodyFat);
            }

            DBWeight dbWeight = datumBuilder.build();
            dbWeight.setSynced(false);
            dbWeight.setValid(true);
            dbWeight.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();

            new WeightUploadAction(true)
                    .observe()
                    .compose(PagedRequests.ioToMain())
                    .subscribe(v -> {
                    }, ErrorReporter::logException);
        }
    }

    @NonNull
    @Override
    protected List<MetricEntry> createHolders() {
        List<MetricEntry> entries = new ArrayList<>();
        boolean isUsingMetric = !TrackerApplication.getInstance().getSettings().isImperialUnits();

        // Rows follow the order of the selected types, and any type other than WEIGHT or WAIST
        // adds no row.
        for (MetricType item : getSelectedTypes()) {
            switch (item) {
                case WEIGHT:
                    entries.add(new MultiTextEntry(StringIds.weightTitle, MetricType.WEIGHT));
                    break;
                case WAIST:
                    TrackerConfig trackerConfig = VendorSingleton.getInstance();

                    // These limits build both the hint text and the range attached to the waist
                    // row, so the hint and the allowed range use the same unit system.
                    double minLimit = isUsingMetric ? trackerConfig.getMinWaistCm() :
                            trackerConfig.getMinWaistImperial();

                    double maxLimit = isUsingMetric ? trackerConfig.getMaxWaistCm() :
                            trackerConfig.getMaxWaistImperial();

                    String title = TrackerApplication.getInstance()
                            .getString(StringIds.waistRangeHint, minLimit, maxLimit, UnitConverter.getLengthUnit());

                    entries.add(new NoteEntry(StringIds.waistTitle, title, "%.1f",
                            new NumberUtils.DoubleRange(minLimit, maxLimit),
                            MetricType.WAIST));
                    break;
                default:
                    break;
            }
        }
        return entries;
    }

    /**
     * True when at least one entry is valid and no entry that its save would write (a dated weight,
     * a dated waist with text) is invalid; not every entry has to be filled in.
     */
    @Override
    protected boolean allValuesValid() {
        boolean anyValid = false;
        for (MetricEntry item : getAdapter().getItems()) {
            switch (item.getMetricType()) {
                case WEIGHT:
                    if (isValidWeightEntry((MultiTextEntry) item)) {
                        anyValid = true;
                    } else if (!item.isDateMissing()) {
                        return false;
                    }
                    break;
                case WAIST:
                    if (isValidWaistEntry(((NoteEntry) item))) {
                        anyValid = true;
                    } else if (!((NoteEntry) item).isIncomplete()) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }
        return anyValid;
    }

    @Override
    protected boolean saveValues() {
        // Weight is written before waist. Each method skips its own row when that row is absent or
        // incomplete, and true is returned in every case.
        saveWeight();
        saveWaist();
        return true;
    }
}
