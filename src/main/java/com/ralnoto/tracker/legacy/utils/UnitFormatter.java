/*
 * Formats distances, weights, heights, energy, speed, temperatures and counts as localized display
 * strings. Most methods read the imperial-units or temperature setting from the app preferences
 * and convert the value. They then build text with UnitConverter helpers and unit labels from
 * resources. Distances first pick a short unit (feet or meters) or a long one (miles or
 * kilometers) via isLongDistance, then format with the matching label. Many formatting failures
 * are logged or swallowed and replaced by fallback text such as "0" or "".
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.MeasureUnit;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class UnitFormatter {

    /**
     * useLongFormat selects miles or kilometers; otherwise feet or meters.
     */
    public static String getUnitLabel(@NonNull final Resources resources, final boolean useImperialUnits, final boolean useLongFormat) {
        if (useImperialUnits) {
            return useLongFormat ? resources.getString(StringIds.unit_miles) : resources.getString(StringIds.unit_feet);
        }
        return useLongFormat ? resources.getString(StringIds.unit_kilometers) : resources.getString(StringIds.unit_meters);
    }

    
    /**
     * Long imperial converts meters to kilometers and then to miles. Short imperial rounds to
     * whole feet. Metric gives kilometers or whole meters. The pattern depends on the raw meters,
     * not the converted value: above 1000 m one decimal is allowed. Example: 1500 m in metric
     * becomes 1.5 with the one-decimal pattern. Any formatting exception yields "0".
     */
    private static String formatDistance(final double distanceInMeters, final boolean useImperialUnits, final boolean useLongFormat) {
        final double distance;
        if (useImperialUnits) {
            if (useLongFormat) {
                final double distanceInKilometers = distanceInMeters / 1000;
                distance = distanceInKilometers * 0.621371;
            } else {
                distance = Math.round(distanceInMeters * 3.28084);
            }
        } else {
            if (useLongFormat) {
                distance = distanceInMeters / 1000;
            } else {
                distance = Math.round(distanceInMeters);
            }
        }
        final String pattern;
        if (distanceInMeters > 1000) {
            pattern = "###,###.#";
        } else {
            pattern = "###,###";
        }
        try {
            return UnitConverter.formatNumberWithPattern(String.valueOf(distance), 1, pattern);
        } catch (final Exception e) {
            return String.valueOf(0);
        }
    }

    private static Locale getLocale() {
        return AppLocale.getLocale();
    }

    /**
     * Only text containing a period is trimmed: "12.500" becomes "12.5" and "12.000" becomes "12",
     * while "1200" stays unchanged.
     */
    @NonNull
    public static String stripTrailingZeros(@NonNull final String text) {
        if (text.contains(".")) {
            return text.replaceAll("0*$", "").replaceAll("\\.$", "");
        }
        return text;
    }

    /**
     * value is in kilograms and is converted to pounds for imperial users before formatting with
     * the weight label.
     */
    public static String formatValueWithUnit(final double value) {
        final AppPreferences appSettings = TrackerApplication.getInstance().getSettings();
        double resultNumber = value;
        if (appSettings.isImperialUnits()) {
            resultNumber = UnitConverter.kgToLb(value);
        }
        return StringUtils.getFormattedString(TrackerApplication.getInstance(), StringIds.weight_with_unit_format, resultNumber, UnitConverter.getWeightUnitLabel());
    }

    @NonNull
    public static String formatDistanceWithUnit(final double distanceInMeters) {
        final AppPreferences appSettings = TrackerApplication.getInstance().getSettings();
        final boolean useImperialUnits = appSettings.isImperialUnits();
        final boolean useLongFormat = isLongDistance(distanceInMeters, useImperialUnits);
        return formatDistance(distanceInMeters, useImperialUnits, useLongFormat) + " " + getUnitLabel(TrackerApplication.getInstance().getResources(), useImperialUnits, useLongFormat);
    }

    /**
     * Empty or unparsable input gives an empty string, so callers can show a blank field.
     */
    @NonNull
    public static String toFloatString(@Nullable final String floatValue) {
        return StringUtils.mapOrDefault(parseNumber(floatValue), it -> String.valueOf(it.floatValue()), "");
    }

    /**
     * intValue truncates, so "2.9" becomes "2".
     */
    @NonNull
    public static String toIntString(@Nullable final String floatValue) {
        return StringUtils.mapOrDefault(parseNumber(floatValue), it -> String.valueOf(it.intValue()), "");
    }

    /**
     * The period is swapped for the default locale's decimal separator, so "1.5" also parses where
     * that separator is a comma. NumberFormat.parse reads the longest valid prefix, so "12abc"
     * gives 12. Failures are logged and give null.
     */
    @Nullable
    private static Number parseNumber(@Nullable final String floatCelsiusValue) {
        if (!TextUtils.isEmpty(floatCelsiusValue)) {
            final String decimalSeparator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
            final NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setRoundingMode(RoundingMode.HALF_UP);
            try {
                return numberFormat.parse(floatCelsiusValue.replace('.', decimalSeparator.charAt(0)));
            } catch (final ParseException e) {
                ErrorReporter.logException(e);
            }
        }
        return null;
    }

    /**
     * Imperial compares feet with 5280, one mile. For example, 1700 m is about 5577 ft, so miles
     * are used. Metric switches to kilometers above 1000 m; exactly 1000 m stays in meters.
     */
    private static boolean isLongDistance(final double distanceInMeters, final boolean useImperialUnits) {
        if (useImperialUnits) {
            return distanceInMeters * 3.28084 > 5280f;
        }
        return distanceInMeters > 1000;
    }

    
    /**
     * The input is multiplied by 100 and rounded before the UnitConverter calls derive the major
     * and minor parts. Imperial output always shows two-digit inches. Metric output shows the
     * minor part after the locale's decimal separator only when it is positive. Any exception is
     * logged and returns "0".
     */
    @NonNull
    public static String formatMeasurementPair(final double centimeters, @NonNull final Resources resources) {
        final double value = Math.round(centimeters * 100);
        final AppPreferences appSettings = TrackerApplication.getInstance().getSettings();
        final boolean useImperialUnits = appSettings.isImperialUnits();
        final int majorUnit;
        if (useImperialUnits) {
            majorUnit = UnitConverter.cmToFeet(value);
        } else {
            majorUnit = UnitConverter.cmToWholeMeters(value);
        }
        final int minorUnit;
        if (useImperialUnits) {
            minorUnit = UnitConverter.inchesRemainderRounded(value);
        } else {
            minorUnit = UnitConverter.remainderMod100Rounded(value);
        }
        try {
            if (useImperialUnits) {
                return String.valueOf(majorUnit) + " " + resources.getString(StringIds.unit_feet) + " " + String.format(getLocale(), "%02d", minorUnit) + " " + resources.getString(StringIds.unit_inches);
            } else {
                final String shortednessSignNoMinorUnits;
                final String shortednessSignWithMinorUnits;
                if (minorUnit > 0) {
                    // E.g., 05
                    shortednessSignWithMinorUnits = String.valueOf(majorUnit) +
                            String.valueOf(new DecimalFormatSymbols(getLocale()).getDecimalSeparator())
                            + String.format(getLocale(), "%02d", minorUnit);
                } else {
                    shortednessSignWithMinorUnits = String.valueOf(majorUnit);
                }
                shortednessSignNoMinorUnits = shortednessSignWithMinorUnits;
                return shortednessSignNoMinorUnits + " " + resources.getString(StringIds.unit_meters);
            }
        } catch (final Throwable e) {
            ErrorReporter.logException(e);
            return String.valueOf(0);
        }
    }

    
    /**
     * The value is converted with EnergyDescriber.joulesToKcal. Results below 1 keep two decimals
     * and others keep none, e.g. 0.456 shows two places while 250.4 shows none. A null value or a
     * ParseException gives "- <unit> *".
     */
    @NonNull
    public static String formatOptionalValue(final Double optKcalValueNullable, @NonNull final Resources resources) {
        try {
            if (optKcalValueNullable != null) {
                final double number = EnergyDescriber.joulesToKcal(optKcalValueNullable);
                final int decimalPlaces;
                if (number < 1) {
                    decimalPlaces = 2;
                } else {
                    decimalPlaces = 0;
                }
                return UnitConverter.formatNumberDecimals(number, decimalPlaces) + " " + resources.getString(StringIds.energy_unit);
            } else {
                return "- " + resources.getString(StringIds.energy_unit) + " " + String.valueOf('*');
            }
        } catch (final ParseException e) {
            ErrorReporter.logException(e);
            return "- " + resources.getString(StringIds.energy_unit) + " " + String.valueOf('*');
        }
    }

    
    /**
     * Always one decimal with the short energy label. Any exception gives "0" without a unit.
     */
    @NonNull
    public static String formatNumberWithUnit(final double kcal, @NonNull final Resources resources) {
        try {
            return UnitConverter.formatNumberDecimals(EnergyDescriber.joulesToKcal(kcal), 1) + " " + resources.getString(StringIds.energy_unit_short);
        } catch (final Exception e) {
            ErrorReporter.logException(e);
            return "0";
        }
    }

    @NonNull
    public static String getNoValueLabel(@NonNull final Resources resources) {
        return resources.getString(StringIds.no_value) + " " + resources.getString(StringIds.energy_unit);
    }

    /**
     * Produces "<primary> (<secondary>)": the primary is formatted by formatOptionalValue and the
     * secondary by formatNumberWithUnit.
     */
    @NonNull
    public static String formatValueWithSecondary(final Double primary, final double secondary, @NonNull final Resources resources) {
        return formatOptionalValue(primary, resources) + " (" + formatNumberWithUnit(StringUtils.firstNonNull(secondary, 0D).doubleValue(), resources) + ")";
    }

    /**
     * Zero uses the no_count string instead of the digit; any other value, negatives included, is
     * printed as a number.
     */
    @NonNull
    public static String formatCount(
            final int countNotNull,
            @NonNull final Resources resources) {
        final String result;
        if (countNotNull == 0) {
            result = resources.getString(StringIds.no_count) + " " + resources.getString(StringIds.count_label);
        } else {
            result = countNotNull + " " + resources.getString(StringIds.count_label);
        }
        return result;
    }

    /**
     * The "#.##" DecimalFormat keeps at most two fraction digits and no trailing zeros, so 1.50
     * becomes "1.5" and 2.0 becomes "2".
     */
    public static String formatTwoDecimals(Double value) {
        return NumberUtils.formatDouble(value, new DecimalFormat("#.##"));
    }

    
    /**
     * pattern is a java.util.Formatter string applied to one float, e.g. "%.1f". An empty value or
     * pattern gives "". Unparsable input falls back to 0, and a non-null editRange clamps the
     * number before formatting.
     */
    @NonNull
    public static String formatWithPattern(@Nullable final String floatValue,
                                           @Nullable final String pattern,
                                           @Nullable final NumberUtils.DoubleRange editRange) {
        if (TextUtils.isEmpty(floatValue) || TextUtils.isEmpty(pattern)) {
            return "";
        }
        float maybeTrimmed = StringUtils.parseFloatOr(floatValue, 0.0);
        if (editRange != null) {
            maybeTrimmed = (float) (editRange.clamp(maybeTrimmed));
        }

        return String.format(getLocale(), pattern, maybeTrimmed);
    }

    /**
     * Imperial multiplies by 0.621371, the kilometer-to-mile factor also used in formatDistance,
     * and the label comes from the SPEED unit resource. A ParseException gives "".
     */
    @NonNull
    public static String formatSpeed(double value) {
        final AppPreferences appSettings = TrackerApplication.getInstance().getSettings();
        double result = value;
        if (appSettings.isImperialUnits()) {
            result = value * 0.621371;
        }
        try {
            return UnitConverter.formatNumberDecimals(result, 1) + " " + TrackerApplication.getInstance().getResources().getString(UnitConverter.getUnitLabelResId(MeasureUnit.SPEED));
        } catch (ParseException e) {
            ErrorReporter.logException(e);
            return "";
        }
    }

    /**
     * null gives "0". Otherwise grouping follows the default locale, e.g. 12345 prints as "12,345"
     * in English.
     */
    @NonNull
    public static String formatLong(@Nullable final Long value) {
        String result = "0";
        if (value != null) {
            result = NumberFormat.getInstance().format(value);
        }
        return result;
    }

    /**
     * Input is in kelvin, and the result is rounded to a whole degree. For example, 293.15 K gives
     * 20 in Celsius or 68 in Fahrenheit.
     */
    @NonNull
    public static String formatTemperature(double temperature) {
        final AppPreferences appSettings = TrackerApplication.getInstance().getSettings();
        AppPreferences.TemperatureUnit temperatureUnit = appSettings.getTempUnit();
        // Kelvin to Celsius
        double temp = temperature - 273.15D;
        String degrees;
        if (temperatureUnit.equals(AppPreferences.TemperatureUnit.CELSIUS)) {
            degrees = String.valueOf((int) Math.round(temp) + TrackerApplication.getInstance().getResources().getString(StringIds.degrees_celsius));
        } else {
            degrees = String.valueOf((int) Math.round(celsiusToFahrenheit(temp)) + TrackerApplication.getInstance().getResources().getString(StringIds.degrees_fahrenheit));
        }
        return degrees;
    }

    /**
     * The multiplication happens in double before the division by 5, so there is no integer
     * division: 20 gives 68.
     */
    public static double celsiusToFahrenheit(final double temperatureCelsius) {
        return temperatureCelsius * 9 / 5 + 32;
    }
}
