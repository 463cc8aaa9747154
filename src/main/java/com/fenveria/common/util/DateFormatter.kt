package com.fenveria.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Writes dates the way the API reads them: times as ISO 8601 in UTC with milliseconds, days as
 * "yyyy-MM-dd".
 */
object DateFormatter {

    private fun utcFormat(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * E.g. 0 gives "1970-01-01T00:00:00.000Z".
     */
    fun formatDate(date: Date): String = utcFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(date)

    /**
     * The day of [date] in UTC, e.g. "1980-05-01".
     */
    fun format(date: Date): String = utcFormat("yyyy-MM-dd").format(date)

    /**
     * Offset of the device's time zone from UTC at [timeMillis], in milliseconds.
     */
    fun getTimeOffset(timeMillis: Long): Long = TimeZone.getDefault().getOffset(timeMillis).toLong()
}

/**
 * The date as an API time, see DateFormatter.formatDate.
 */
fun Date.format(): String = DateFormatter.formatDate(this)
