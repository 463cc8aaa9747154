/*
 * Builds the day and month labels for a program session from ISO time strings. createForRange
 * parses them and checks whether the end falls on another day, then createForDate formats the
 * start date with two formatters built once from string resources and the app locale.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView

import android.content.Context
import androidx.annotation.AttrRes
import com.mitefen.R
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.ralnoto.tracker.legacy.utils.DateUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ProgramSessionDateFactory(context: Context) {

    private val dayDateFormat: SimpleDateFormat =
        SimpleDateFormat(context.getString(R.string.programSessionDayFormat), AppLocale.getLocale())

    private val monthDateFormat: SimpleDateFormat =
        SimpleDateFormat(context.getString(R.string.programSessionMonthFormat), AppLocale.getLocale())

    fun createForRange(
        startTime: String?, endTime: String?,
        @AttrRes textColor: Int = R.attr.mediumText
    ): ProgramSessionDateUiModel? {
        // A null or unparseable start yields no model at all, while an unparseable end is treated
        // like a missing one.
        val start = startTime?.let { DateUtil.parseIsoOrNull(it) } ?: return null
        val endOrNull: Date? = endTime?.let { DateUtil.parseIsoOrNull(it) }

        val calendar = Calendar.getInstance()
        calendar.time = start
        // Only the day of year is compared, in the default time zone: start day 120 and end day
        // 121 give a next-day session.
        val startDateOfYear = calendar.get(Calendar.DAY_OF_YEAR)

        val endDateOfYear: Int?
        if (endOrNull != null) {
            calendar.time = endOrNull
            endDateOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        } else
            endDateOfYear = null

        // A missing end time counts as ending on the same day
        val isEndOnNextDay = endDateOfYear != null && startDateOfYear != endDateOfYear

        return createForDate(
            startTimeDate = start,
            isNextDay = isEndOnNextDay,
            textColor = textColor
        )
    }

    fun createForDate(
        startTimeDate: Date,
        isNextDay: Boolean,
        @AttrRes textColor: Int
    ): ProgramSessionDateUiModel {
        // If the day format yields 14, a next-day session shows 14+.
        val day = dayDateFormat.format(startTimeDate) + if (isNextDay) "+" else ""
        val month = monthDateFormat.format(startTimeDate)

        return ProgramSessionDateUiModel(day = day, month = month, textColor = textColor)
    }
}
