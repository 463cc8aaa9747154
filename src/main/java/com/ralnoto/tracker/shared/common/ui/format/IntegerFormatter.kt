/*
 * Formats nullable integers as text followed by a unit label, and returns the shared absent-value
 * string for null.
 */
package com.ralnoto.tracker.shared.common.ui.format

import android.content.Context

import com.mitefen.R

import com.ralnoto.tracker.legacy.utils.ErrorReporter

object IntegerFormatter {
    /**
     * Integer followed by its unit.
     */
    fun formatIntegerUnit(context: Context, value: Int?): String = if (value != null) {
        // The gram label is always appended, so 250 becomes "250" plus a space and that label; if
        // the lookup fails, the error is logged and the absent value is returned.
        try {
            "$value " + context.getString(R.string.unit_short_name_gram)
        } catch (error: Throwable) {
            ErrorReporter.logException(error)
            context.getString(R.string.common_absent_value)
        }
    } else context.getString(R.string.common_absent_value)

    /**
     * Integer followed by its unit, without error handling.
     */
    fun formatIntegerUnitAlt(context: Context, value: Int?): String =
        if (value != null) "$value " + context.getString(R.string.unit_short_name_minute) else context.getString(R.string.common_absent_value)
}
