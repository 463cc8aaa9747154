/*
 * Converts lengths, heights, speeds, weights and energy values between metric and imperial or by
 * fixed scale factors, rounds results through BigDecimal, and formats numbers and unit labels for
 * display. Many methods read the app's imperial-units setting on each call, so the same input can
 * give different results after the user switches units. Rounding failures are logged, then either
 * turned into a ParseException or replaced by a fallback value, depending on the method.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.MeasureUnit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class UnitConverter {
    public static double metersToInches(double meters) {
        // 39.37 inches per meter: 1.8 m → 70.87 in.
        return meters * 39.37;
    }

    public static double cmToInches(double cm) {
        // About 2.54 cm per inch: 180 cm → 70.87 in.
        return cm / 2.5399999618530273;
    }

    public static double inchesToMeters(double val) {
        return val / 39.37;
    }

    public static double cmToMeters(double val) {
        return val / 100.0;
    }

    public static int inchesToFeet(double val) {
        // Whole feet by truncation: 70.9 in → 5.
        return (int) (val / 12.0);
    }

    public static double inchesRemainder(double cm) {
        // Takes a length in cm, subtracts the whole feet from cmToFeet at about 30.48 cm each, and
        // converts the rest to inches: 180 cm → 5 ft, leaving 27.6 cm → 10.87 in.
        return (cm - cmToFeet(cm) * 30.479999542236328) / 2.5399999618530273;
    }

    public static int inchesRemainderRounded(double cm) {
        // Same as inchesRemainder but rounded, so a rest just under a foot gives 12: 182.8 cm → 5
        // ft, 11.97 in → 12.
        return (int) Math.round((cm - cmToFeet(cm) * 30.479999542236328) / 2.5399999618530273);
    }

    public static double feetInchesToCm(int feet, int inches) {
        // 5 ft 11 in → 152.4 + 27.94 = 180.34 cm.
        return feet * 30.479999542236328 + inches * 2.5399999618530273;
    }

    public static double feetInchesToMeters(int feet, int inches) {
        return feetInchesToCm(feet, inches) / 100.0;
    }

    public static int cmToWholeMeters(double cm) {
        // Whole meters by truncation, which pairs with remainderMod100Rounded for a
        // meters-and-centimeters split.
        return (int) (cm / 100.0);
    }

    public static int remainderMod100Rounded(double cm) {
        // Centimeters past the whole meter, rounded: 175.6 → 76, and 199.6 rounds up to 100.
        return (int) Math.round(cm % 100.0);
    }

    public static int cmToFeet(double cm) {
        return (int) (cm / 30.479999542236328);
    }

    public static int feetFloor(double cm) {
        // Rounds the inch count down before taking whole feet, while feetCeil rounds it up, so 182
        // cm (71.65 in) gives 5 here and 6 there.
        return inchesToFeet(Math.floor(cm / 2.5399999618530273));
    }

    public static int feetCeil(double cm) {
        return inchesToFeet(Math.ceil(cm / 2.5399999618530273));
    }

    public static double convertSpeed(double meterspersecond) {
        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            // The imperial setting chooses mph, otherwise km/h: 10 m/s → 22.37 mph or 36 km/h.
            return msToMph(meterspersecond);
        } else {
            return msToKmh(meterspersecond);
        }
    }

    public static double msToMph(double meterspersecond) {
        return meterspersecond * 2.236999988555908;
    }

    public static double msToKmh(double meterspersecond) {
        return meterspersecond * 3.5999999046325684;
    }

    public static String getSpeedLabel() {
        return TrackerApplication.getInstance().getString(StringIds.speedUnit);
    }

    public static double convertToUnit(double value, MeasureUnit unit) {
        double converted;
        boolean isMetric = !TrackerApplication.getInstance().getSettings().isImperialUnits();
        try {
            int precision = 2;
            // Distance arrives in meters and becomes kilometers with three places; other units
            // keep two places.
            if (unit.equals(MeasureUnit.DISTANCE)) {
                precision = 3;
                value = metersToKilometers(value);
            }
            if (isMetric) {
                // Metric only rounds. Imperial multiplies distance and speed by 0.621371 (km to
                // mi) and elevation, ascent and descent by 3.28084 (m to ft): 5000 m → 5 km →
                // 3.107 mi. Other units in imperial are returned unrounded.
                converted = UnitConverter.roundHalfUp(value, precision);
            } else if (unit.equals(MeasureUnit.DISTANCE)) {
                converted = UnitConverter.roundHalfUp(value * 0.621371, precision);
            } else if (unit.equals(MeasureUnit.SPEED)) {
                converted = UnitConverter.roundHalfUp(value * 0.621371, precision);
            } else if (unit.equals(MeasureUnit.ELEVATION)) {
                converted = UnitConverter.roundHalfUp(value * 3.28084, precision);
            } else if (unit.equals(MeasureUnit.ASCENT)) {
                converted = UnitConverter.roundHalfUp(value * 3.28084, precision);
            } else if (unit.equals(MeasureUnit.DESCENT)) {
                converted = UnitConverter.roundHalfUp(value * 3.28084, precision);
            } else {
                converted = value;
            }
        } catch (Exception e) {
            // A null unit, or a NaN or infinite value that roundHalfUp rejects, ends up here and
            // yields 0.
            ErrorReporter.logException(e);
            converted = 0;
        }
        return converted;
    }

    public static double metersToKilometers(double meters) {
        return meters / 1000;
    }

    public static double lbToKg(double lbs) {
        // About 2.2046 lb per kg: 11.02 lb → 5 kg.
        return lbs / 2.204619884490967;
    }

    public static double kgToLb(double kg) {
        return kg * 2.204619884490967;
    }

    public static double estimateStrideLength(int heightCm) {
        // Linear estimate from height in cm: 180 → 2.15 + 16.47 = 18.62.
        return 2.15 + 0.0915 * heightCm;
    }

    public static int estimateVo2Max(double maxSpeed) {
        // Linear estimate rounded to an int: 5 → 54.65 − 23.5 = 31.15 → 31.
        return (int) Math.round(10.93 * maxSpeed - 23.5);
    }

    private static double roundEightPlaces(double value) {
        try {
            // On failure the unrounded input is returned rather than an error.
            value = UnitConverter.roundHalfUp(value, 8);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
        return value;
    }

    public static double toCaloriesRounded(double kilojoules) {
        // Scales by 38.67, then rounds to eight places: 2 → 77.34.
        return roundEightPlaces(kilojoules * 38.67);
    }

    @Deprecated
    public static int divideBySevenPointFiveRounded(int calories) {
        // TODO: magic number
        return (int) Math.round(calories / 7.5);
    }

    /**
     * Rounds the value to the given number of places with the given rounding mode.
     * Returns the value rounded to a whole number if rounding fails.
     */
    public static double roundWithMode(final double value, @IntRange(from = 0) final int places,
            @NonNull RoundingMode mode) {
        try {
            // BigDecimal(double) keeps the exact binary value, so 2.675 at two places becomes 2.67
            // because it is stored as 2.67499…. NaN or infinite input throws here, and the
            // whole-number fallback gives 0 for NaN.
            BigDecimal decimal = new BigDecimal(value);
            return decimal.setScale(places, mode).doubleValue();
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return Math.round(value);
        }
    }

    /**
     * Applies the imperial factor when imperial units are set and rounds half up to the given places.
     */
    public static double roundToPlaces(double value, int places) {
        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            // 0.621371 turns kilometers into miles, so 10 km at one place → 6.2 mi; metric values
            // are only rounded.
            value *= 0.621371;
        }
        try {
            return roundHalfUp(value, places);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
        return value;
    }

    public static double roundOnePlace(double value) {
        return roundToPlaces(value, 1);
    }

    public static String formatIntGrouped(int value) throws ParseException {
        // Goes through the two-decimal pattern, whose optional fraction digits drop zeros: 12345 →
        // "12,345", with grouping and separators from the default locale.
        return formatNumberTwoDecimalsStr(String.valueOf(value));
    }

    public static String formatNumberTwoDecimals(Double value) throws ParseException {
        return formatNumberTwoDecimalsStr(String.valueOf(value));
    }

    public static String formatNumberTwoDecimalsStr(String value) throws ParseException {
        return formatNumberWithDecimals(value, 2);
    }

    public static String formatNumberDecimals(Double value, int decimals) throws ParseException {
        return formatNumberWithDecimals(String.valueOf(value), decimals);
    }

    public static String formatNumberWithDecimals(String value, int decimals) throws ParseException {
        return formatNumberWithPattern(value, decimals, "###,###.##");
    }

    public static String formatNumberWithPattern(String value, int decimals, String pattern)
            throws ParseException {
        try {
            // Rounds the decimal text half up first, then formats it with the pattern. The default
            // pattern shows at most two fraction digits whatever decimals is, and separators
            // follow the default locale.
            BigDecimal decimal = new BigDecimal(value);
            decimal = decimal.setScale(decimals, RoundingMode.HALF_UP);
            String rounded = decimal.toString();
            NumberFormat formatter = NumberFormat.getInstance();
            if (formatter instanceof DecimalFormat) {
                ((DecimalFormat) formatter).applyPattern(pattern);
            }
            return formatter.format(Double.valueOf(rounded));
        } catch (Exception e) {
            // Unparseable text, such as "null" from a null Double, lands here and becomes a
            // ParseException.
            ErrorReporter.logException(e);
        }
        // Reached only after a caught failure; the offset 0 carries no position.
        throw new ParseException("Cannot round amount according to the current locale",
                0);
    }

    public static double roundHalfUp(double value, int places) throws ParseException {
        if (places < 0) {
            // Negative places fail before the try, so they are not turned into a ParseException.
            throw new IllegalArgumentException();
        }
        try {
            BigDecimal decimal = new BigDecimal(value);
            decimal = decimal.setScale(places, RoundingMode.HALF_UP);
            return decimal.doubleValue();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        throw new ParseException("Cannot round double", 0);
    }

    public static int getUnitLabelResId(MeasureUnit measure) {
        // Zero is returned for any unit other than the five listed.
        int resId = 0;
        boolean isInUS = TrackerApplication.getInstance().getSettings().isImperialUnits();
        if (measure.equals(MeasureUnit.DISTANCE)) {
            resId = isInUS ? StringIds.distanceLabelImperial : StringIds.distanceLabelMetric;
        }
        if (measure.equals(MeasureUnit.ASCENT)) {
            resId = isInUS ? StringIds.elevationLabelImperial : StringIds.elevationLabelMetric;
        }
        if (measure.equals(MeasureUnit.DESCENT)) {
            resId = isInUS ? StringIds.elevationLabelImperial : StringIds.elevationLabelMetric;
        }
        if (measure.equals(MeasureUnit.ELEVATION)) {
            resId = isInUS ? StringIds.elevationLabelImperial : StringIds.elevationLabelMetric;
        }
        if (measure.equals(MeasureUnit.SPEED)) {
            resId = isInUS ? StringIds.speedLabelImperial : StringIds.speedLabelMetric;
        }
        return resId;
    }

    public static String getUnitLabel(MeasureUnit measure) {
        return TrackerApplication.getInstance().getString(getUnitLabelResId(measure));
    }

    public static String getDistanceUnitLabel() {
        return TrackerApplication.getInstance().getString(
                TrackerApplication.getInstance().getSettings().isImperialUnits()
                        ? StringIds.distanceUnitImperial : StringIds.distanceUnitMetric);
    }

    public static String getWeightUnitLabel() {
        return TrackerApplication.getInstance().getString(
                TrackerApplication.getInstance().getSettings().isImperialUnits()
                        ? StringIds.weightUnitImperial : StringIds.weightUnitMetric);
    }

    public static double divideBy18(double value) {
        // TODO: magic number
        return value / 18.0;
    }

    /**
     * Divides by 38.67, reversing toCaloriesRounded's scaling, to eight places: 77.34 → 2.
     */
    public static double divideToCaloriesRounded(double kilojoules) {
        // TODO: magic number
        return roundEightPlaces(kilojoules / 38.67);
    }

    public static double toKilojoulesRounded(double value) {
        //TODO: magic number
        return roundEightPlaces(value * 38.67);
    }

    public static double toCaloriesAlt(double value) {
        //TODO: magic number
        return roundEightPlaces(value * 38.67);
    }

    public static double toEnergyRounded(double kilojoules) {
        // Scales by 18, then rounds to eight places; divideBy18 is the unrounded inverse.
        return roundEightPlaces(kilojoules * 18.0);
    }

    public static double toMetersFromDisplay(double val) {
        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            // Turns a distance shown in miles or kilometers back into meters: 3.1 mi → about 4.989
            // km → about 4989 m.
            val /= 0.621371;
        }
        return val * 1000;
    }

    public static double scaleBy88_57(double value) {
        // Scales by 88.57 to eight places, and divideBy88_57 undoes it: 1 → 88.57 → 1.
        return roundEightPlaces(value * 88.57);
    }

    public static double divideBy88_57(double value) {
        return roundEightPlaces(value / 88.57);
    }

    public static double divideToKilojoulesRounded(double calories) {
        return roundEightPlaces(calories / 38.67);
    }

    public static double divideToCaloriesAlt(double calories) {
        return roundEightPlaces(calories / 38.67);
    }

    public static void setUnitLabel(View view, int textId, MeasureUnit measure) {
        TextView label = (TextView) view.findViewById(textId);
        boolean isInUS = TrackerApplication.getInstance().getSettings().isImperialUnits();
        int resId = 0;
        // Only distance, ascent and descent are matched here; elevation and speed leave resId at
        // 0, unlike getUnitLabelResId.
        if (measure.equals(MeasureUnit.DISTANCE)) {
            resId = isInUS ? StringIds.distanceLabelImperial : StringIds.distanceLabelMetric;
        }
        if (measure.equals(MeasureUnit.ASCENT) || measure.equals(MeasureUnit.DESCENT)) {
            resId = isInUS ? StringIds.elevationLabelImperial : StringIds.elevationLabelMetric;
        }
        label.setText(resId);
    }

    public static double toFeet(double meter) {
        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            // 3.28084 ft per meter: 100 m → 328.08 ft; metric returns meters unchanged.
            return meter * 3.28084;
        }
        return meter;
    }

    /**
     * The inverse of toFeet for an entered value, rounded to two places: imperial 100 ft → 30.48 m.
     */
    public static double fromFeet(double feet) {
        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            feet /= 3.28084;
        }
        return roundWithMode(feet, 2, RoundingMode.HALF_UP);
    }

    public static String getLengthUnitLabel() {
        return TrackerApplication.getInstance().getString(
                TrackerApplication.getInstance().getSettings().isBloodGlucoseMgDl()
                        ? StringIds.lengthUnitAlternative : StringIds.lengthUnitDefault);
    }

    public static String getDistanceUnitLower() {
        return TrackerApplication.getInstance().getString(StringIds.distanceUnit).toLowerCase();
    }

    public static String getAltDistanceUnitLabel() {
        return TrackerApplication.getInstance().getString(
                TrackerApplication.getInstance().getSettings().isImperialUnits()
                        ? StringIds.altDistanceUnitImperial : StringIds.altDistanceUnitMetric);
    }

    public static double toPercent(double ratio) {
        // TODO: magic number
        return ratio * 100;
    }

    public static String getPercentSign() {
        return "%";
    }

    public static String formatWholeWithUnit(@NonNull Context context, double in) throws ParseException {
        // Casting truncates toward zero, so 7.9 → "7" followed by the unit.
        return String.valueOf((int) in).concat(" ").concat(context.getString(StringIds.wholeValueUnit));
    }

    public static String formatWhole(double in) throws ParseException {
        return String.valueOf((int) in);
    }

    public static String formatCountWithUnitLower(@NonNull Context context, double in)
            throws ParseException {
        // Truncates before grouping: 1234.9 → "1,234" plus the lower-cased unit.
        String amount = formatIntGrouped((int) in);
        return amount + " " + context.getString(StringIds.countUnit).toLowerCase();
    }

    public static String formatDurationOrMinutes(@NonNull Context context, double in)
            throws ParseException {
        long roundedDuration = Math.round(in);
        // Positive values that round below 60 show as a truncated count of minutes, so 0.3 gives
        // "0" and 59.4 gives "59". A value of 59.6 rounds to 60 and, like zero or negatives, goes
        // to the hours-and-minutes format.
        if (in > 0 && roundedDuration < 60) {
            return formatIntGrouped((int) in) + " " + context.getString(StringIds.minutesUnit);
        }
        return DateUtil.formatDurationHm(roundedDuration, context.getString(StringIds.durationFormat));
    }

    /** The short label of the body length unit (waist): inches or centimeters. */
    public static String getLengthUnit() {
        return TrackerApplication.getInstance().getString(
                TrackerApplication.getInstance().getSettings().isImperialUnits()
                        ? com.mitefen.R.string.unit_short_name_inch : com.mitefen.R.string.unit_short_name_centimeter);
    }
}
