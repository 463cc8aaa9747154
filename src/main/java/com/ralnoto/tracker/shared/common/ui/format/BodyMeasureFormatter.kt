/*
 * Turns nullable body measurements into display strings using string resources, with no state
 * shared between functions. A null input, or any exception during conversion or formatting,
 * returns the shared absent-value string, and exceptions are first sent to ErrorReporter. The
 * isImperial flag picks the UnitConverter conversion and unit label, which fill one shared
 * value-with-unit pattern.
 */
package com.ralnoto.tracker.shared.common.ui.format

import android.content.Context

import com.mitefen.R

import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.UnitConverter

import java.text.DecimalFormatSymbols

object BodyMeasureFormatter {
    /**
     * Generic one-decimal formatter with the absent-value fallback.
     */
    fun formatOneDecimal(context: Context, value: Double?): String = if (value != null) {
        // Formats to one decimal in the default locale, so 3.14159 becomes "3.1".
        try {
            "%1\$.1f".format(value)
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
            context.getString(R.string.common_absent_value)
        }
    } else context.getString(R.string.common_absent_value)

    /**
     * Percentage formatter: [partial] as a percentage of [total].
     */
    fun formatPercent(context: Context, total: Double?, partial: Double?): String {
        if (total != null) {
            try {
                // A zero total would make the division infinite or NaN, so a zero total or a null
                // partial falls through to the absent value.
                if (total != 0.0 && partial != null) {
                    // For example, a total of 200.0 and a partial of 50.0 pass 25.0 and the
                    // percent sign into the pattern.
                    return String.format(context.getString(R.string.me_body_float_value_with_unit),
                        partial * 100 / total,
                        context.getString(R.string.common_percent_sign)
                    )
                }
            } catch (error: Throwable) {
                ErrorReporter.logException(error)
            }
        }
        return context.getString(R.string.common_absent_value)
    }

    /**
     * Height as feet/inches (imperial) or meters (metric).
     * The value is multiplied by 100 before conversion.
     */
    fun formatHeightFeetInches(context: Context, heightMeters: Double?, isImperial: Boolean): String = if (heightMeters != null) {
        try {
            // The conversion helpers take centimeters, so meters are scaled first: 1.75 becomes
            // 175.0.
            val cm = heightMeters * 100
            if (isImperial) {
                val feet = UnitConverter.cmToFeet(cm)
                // Feet and the inch remainder both come from the same centimeter value.
                val inches = UnitConverter.inchesRemainderRounded(cm)
                "$feet " + context.getString(R.string.unit_short_name_feet) + " $inches " +
                    context.getString(R.string.unit_short_name_inch)
            } else {
                val whole = UnitConverter.cmToWholeMeters(cm)
                // The remainder is zero-padded to two digits, so 5 prints as "05" and the text
                // reads like "1.05 m" with the app locale's decimal separator.
                val frac  = String.format(AppLocale.getLocale(), "%02d", UnitConverter.remainderMod100Rounded(cm))
                "$whole${DecimalFormatSymbols(AppLocale.getLocale()).decimalSeparator}$frac " + context.getString(R.string.unit_short_name_meter)
            }
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
            context.getString(R.string.common_absent_value)
        }
    } else context.getString(R.string.common_absent_value)

    /** Length in inches (imperial) or centimeters (metric) with the absent-value fallback. */
    fun formatHeight(context: Context, heightMetersOrCm: Double?, isImperial: Boolean): String = if (heightMetersOrCm != null) {
        try {
            // In imperial mode the raw value goes to metersToInches; in metric mode it goes
            // through toPercent before the centimeter label is added.
            val value = if (isImperial) UnitConverter.metersToInches(heightMetersOrCm) else UnitConverter.toPercent(heightMetersOrCm)
            val unit  = context.getString(if (isImperial) R.string.unit_short_name_inch else R.string.unit_short_name_centimeter)
            String.format(context.getString(R.string.me_body_float_value_with_unit), value, unit)
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
            context.getString(R.string.common_absent_value)
        }
    } else context.getString(R.string.common_absent_value)

    /** Weight formatter with optional kg→lb conversion and the absent-value fallback. */
    fun formatWeight(context: Context, weightKgOrLb: Double?, isImperial: Boolean): String = if (weightKgOrLb != null) {
        try {
            // Metric values are shown without conversion, so the input must already be in
            // kilograms.
            val value = if (isImperial) UnitConverter.kgToLb(weightKgOrLb) else weightKgOrLb
            val unit  = context.getString(if (isImperial) R.string.unit_short_name_pound else R.string.unit_short_name_kilogram)
            String.format(context.getString(R.string.me_body_float_value_with_unit), value, unit)
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
            context.getString(R.string.common_absent_value)
        }
    } else context.getString(R.string.common_absent_value)
}
