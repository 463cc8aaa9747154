package com.ralnoto.tracker.shared.common.ui.format

import android.content.Context

import com.mitefen.R

import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.UnitConverter

/**
 * Every formatter here returns the absent-value string for null input and for any failure during
 * conversion or formatting, so callers always get a displayable string.
 */
object UnitFormatter {
    /**
     * Picks only the unit label and never converts; callers convert the number themselves before
     * pairing it with this label.
     */
    private fun Context.unitName(isImperial: Boolean) = if (isImperial) getString(R.string.unit_short_name_mgdl) else getString(R.string.unit_short_name_mmol_l)

    /**
     * Glucose value. If imperial, it is converted and shown in mg/dL, else shown as is in mmol/L.
     */
    fun formatGlucose(context: Context, sugarMgDl: Double?, isImperial: Boolean): String = if (sugarMgDl != null) {
        try {
            // Metric input is passed through unchanged; only the imperial branch calls the
            // converter.
            val v = if (isImperial) UnitConverter.toCaloriesRounded(sugarMgDl) else sugarMgDl
            // The format resource takes the number first and the unit label second, in that order.
            String.format(context.getString(R.string.me_body_float_value_with_unit), v, context.unitName(isImperial))
        } catch (error: Throwable) {
            // Any Throwable, including one from a bad format resource, is logged here rather than
            // rethrown.
            ErrorReporter.logException(error)
            context.getString(R.string.common_absent_value)
        }
    } else context.getString(R.string.common_absent_value)

    /**
     * Lipid value. If imperial, it is converted and shown in mg/dL, else shown as is in mmol/L.
     */
    fun formatLipid(context: Context, valueGrams: Double?, isImperial: Boolean): String = if (valueGrams != null) {
        try {
            val v = if (isImperial) UnitConverter.toEnergyRounded(valueGrams) else valueGrams
            String.format(context.getString(R.string.me_body_float_value_with_unit), v, context.unitName(isImperial))
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
            context.getString(R.string.common_absent_value)
        }
    } else context.getString(R.string.common_absent_value)

    /**
     * Value converted by the legacy estimator, shown with its unit.
     */
    fun formatCalories(context: Context, burned: Double?): String = if (burned != null) {
        // There is no imperial switch here: the value always goes through estimateVo2Max and is
        // labelled with the vo2max unit.
        try {
            String.format(
                context.getString(R.string.me_body_float_value_with_unit),
                UnitConverter.estimateVo2Max(burned),
                context.getString(R.string.unit_short_name_vo2max)
            )
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
            context.getString(R.string.common_absent_value)
        }
    } else context.getString(R.string.common_absent_value)

    /**
     * Creatinine value. If imperial, it is converted and shown in mg/dL, else shown as is in mmol/L.
     */
    fun formatCreatinine(context: Context, creatinineMgDl: Double?, isImperial: Boolean): String = if (creatinineMgDl != null) {
        try {
            val v = if (isImperial) UnitConverter.toKilojoulesRounded(creatinineMgDl) else creatinineMgDl
            String.format(context.getString(R.string.me_body_float_value_with_unit), v, context.unitName(isImperial))
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
            context.getString(R.string.common_absent_value)
        }
    } else context.getString(R.string.common_absent_value)

    /**
     * Bilirubin value. If imperial, it is converted and shown in mg/dL, else shown as is in mmol/L.
     */
    fun formatBilirubin(context: Context, bilirubinMgDl: Double?, isImperial: Boolean): String = if (bilirubinMgDl != null) {
        try {
            val v = if (isImperial) UnitConverter.toCaloriesAlt(bilirubinMgDl) else bilirubinMgDl
            String.format(context.getString(R.string.me_body_float_value_with_unit), v, context.unitName(isImperial))
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
            context.getString(R.string.common_absent_value)
        }
    } else context.getString(R.string.common_absent_value)

    /**
     * Hemoglobin value. If imperial, it is converted and shown in mg/dL, else shown as is in mmol/L.
     */
    fun formatHemoglobin(context: Context, hemoglobinGdl: Double?, isImperial: Boolean): String = if (hemoglobinGdl != null) {
        try {
            // This imperial branch uses the same mg/dL label as the other formatters in this
            // object.
            val v = if (isImperial) UnitConverter.scaleBy88_57(hemoglobinGdl) else hemoglobinGdl
            String.format(context.getString(R.string.me_body_float_value_with_unit), v, context.unitName(isImperial))
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
            context.getString(R.string.common_absent_value)
        }
    } else context.getString(R.string.common_absent_value)
}
