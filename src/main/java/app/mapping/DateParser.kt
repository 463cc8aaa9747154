package app.mapping

import com.fenveria.core.UtcDateTypeAdapter
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reads the API's dates: a full ISO 8601 time ("2020-01-02T03:04:05Z") or a bare day
 * ("1980-05-01", taken as midnight UTC). Anything else gives null.
 */
internal object DateParser {

    fun parse(text: String?): Date? {
        if (text.isNullOrEmpty()) return null
        return try {
            UtcDateTypeAdapter().fromJson("\"" + text + "\"")
        } catch (e: Exception) {
            parseDay(text)
        }
    }

    private fun parseDay(text: String): Date? {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
            isLenient = false
        }
        val position = ParsePosition(0)
        val date = format.parse(text, position)
        return if (date != null && position.index == text.length) date else null
    }
}
