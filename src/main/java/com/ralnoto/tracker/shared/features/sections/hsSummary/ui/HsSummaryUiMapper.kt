/*
 * Turns the health score summary domain model into three display models: a seven-day list of daily
 * details, plus single summaries for the last 7 and 30 days. Each domain item becomes an up, down
 * or unchanged status and an icon chosen by its type, and any item typed version sets the version
 * flag. The daily list is first padded with empty placeholder days by padToWeek and then sorted
 * newest first with DayDateComparator, and its titles depend on position after sorting. Both date
 * formats are built once per mapper from the app locale and reused on every call.
 */
package com.ralnoto.tracker.shared.features.sections.hsSummary.ui

import android.content.Context
import android.text.format.DateFormat
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.healthscore.summary.HsSummaryDeltaDetailsDomainModel
import com.ralnoto.tracker.shared.features.healthscore.summary.HsSummaryDomainModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.comparisons.compareValues

class HsSummaryUiMapper(val context: Context) {

    /**
     * Reads and writes the domain's date strings; padToWeek formats placeholder dates with it, so
     * they match real entries only by exact string equality.
     */
    private val domainDateFormat = SimpleDateFormat(
        context.resources.getString(R.string.summary_domain_date_format),
        AppLocale.getLocale()
    )

    /**
     * A day-and-month pattern ordered for the locale, used only for the titles of days older than
     * yesterday.
     */
    private val uiDateFormat = SimpleDateFormat(
        DateFormat.getBestDateTimePattern(AppLocale.getLocale(), "dd/MM"),
        AppLocale.getLocale()
    )

    /**
     * Each of the three sections is mapped only when the domain model has it; a null section stays
     * null in the result.
     */
    fun toUiState(model: HsSummaryDomainModel): HsSummaryUiModel {
        // The list is padded to seven days, then sorted newest first. That is why index 0 is
        // labelled today and index 1 yesterday. Other rows show their date in uiDateFormat, or the
        // raw string when parsing fails.
        val deltaDetailsLastSevenDays =
            model.deltaDetailsLastSevenDays?.let { padToWeek(it) }?.let { deltaDetails ->
                deltaDetails.sortedWith(DayDateComparator()).mapIndexed { index, delta ->
                    HsSummaryDeltaDetailsUiModel(
                        deltaList = delta.deltaList.map {
                            DeltaItemUiModel(
                                status = statusFor(it.hsDelta),
                                iconRes = iconFor(it.deltaType.orEmpty())
                            )
                        },
                        totalDelta = delta.totalDelta,
                        title = when (index) {
                            0 -> {
                                context.getString(R.string.healthscore_summary_today)
                            }

                            1 -> {
                                context.getString(R.string.healthscore_summary_yesterday)
                            }

                            else -> {
                                // runCatching also catches a parse exception, so an unparseable
                                // date falls back to the raw string as the title.
                                runCatching { domainDateFormat.parse(delta.date) }.getOrNull()
                                    ?.let { uiDateFormat.format(it) }
                                    ?: delta.date
                            }
                        },
                        versionChanged = delta.deltaList.firstOrNull {
                            it.deltaType == "version"
                        } != null
                    )
                }
            }
        // Uses the same item mapping as the daily list, titled with a day count of 7; the 30-day
        // section below differs only in its source and count.
        val deltaDetailsLastWeek = model.deltaDetailsLastWeek?.let { weekDelta ->
            HsSummaryDeltaDetailsUiModel(
                deltaList = weekDelta.deltaList.map {
                    DeltaItemUiModel(
                        status = statusFor(it.hsDelta),
                        iconRes = iconFor(it.deltaType.orEmpty())
                    )
                },
                totalDelta = weekDelta.totalDelta,
                title = TextTemplate.replaceTokens(
                    context.getString(R.string.healthscore_summary_last_days_amount),
                    "day_count" to 7.toString()
                ),
                versionChanged = weekDelta.deltaList.firstOrNull {
                    it.deltaType == "version"
                } != null
            )
        }
        val deltaDetailsLastMonth = model.deltaDetailsLastMonth?.let { monthDelta ->
            HsSummaryDeltaDetailsUiModel(
                deltaList = monthDelta.deltaList.map {
                    DeltaItemUiModel(
                        status = statusFor(it.hsDelta),
                        iconRes = iconFor(it.deltaType.orEmpty())
                    )
                },
                totalDelta = monthDelta.totalDelta,
                title = TextTemplate.replaceTokens(
                    context.getString(R.string.healthscore_summary_last_days_amount),
                    "day_count" to 30.toString()
                ),
                versionChanged = monthDelta.deltaList.firstOrNull {
                    it.deltaType == "version"
                } != null
            )
        }

        return HsSummaryUiModel(
            deltaDetailsLastSevenDays,
            deltaDetailsLastWeek,
            deltaDetailsLastMonth
        )
    }

    /**
     * Only the sign of the per-item delta matters: 4 gives INCREASED, -1 gives DECREASED and 0
     * gives UNCHANGED.
     */
    private fun statusFor(delta: Int): DeltaItemUiModel.DeltaStatus {
        return when {
            delta > 0 -> {
                DeltaItemUiModel.DeltaStatus.INCREASED
            }

            delta < 0 -> {
                DeltaItemUiModel.DeltaStatus.DECREASED
            }

            else -> {
                DeltaItemUiModel.DeltaStatus.UNCHANGED
            }
        }
    }

    /**
     * A null type arrives here as an empty string, and it gets the body icon, as does any unlisted
     * type.
     */
    private fun iconFor(deltaType: String): Int {
        return when (deltaType) {
            "sleep" -> R.drawable.ic_hs_delta_sleep
            "body" -> R.drawable.ic_hs_delta_body
            "movement" -> R.drawable.ic_hs_delta_movement
            "nutrition" -> R.drawable.ic_hs_delta_nutrition
            "indulgences" -> R.drawable.ic_hs_delta_indulgences
            "mindfulness" -> R.drawable.ic_hs_delta_mindfulness
            "feelings" -> R.drawable.ic_hs_delta_feelings
            "version" -> R.drawable.ic_hs_delta_version
            else -> {
                R.drawable.ic_hs_delta_body
            }
        }
    }

    // Fills up missing days so that the list covers seven days
    private fun padToWeek(weekDelta: List<HsSummaryDeltaDetailsDomainModel>): List<HsSummaryDeltaDetailsDomainModel> {
        // There are three cases: no entries yields seven placeholders, fewer than seven are topped
        // up, and seven or more are copied over unchanged.
        val deltaDetails = mutableListOf<HsSummaryDeltaDetailsDomainModel>()
        if (weekDelta.isEmpty()) {
            // Placeholders run from today back to six days ago, each with an empty item list and a
            // total of 0.
            val dateCandidate = Calendar.getInstance()
            while (deltaDetails.size < 7) {
                deltaDetails.add(
                    HsSummaryDeltaDetailsDomainModel(
                        mutableListOf(),
                        0,
                        domainDateFormat.format(dateCandidate.time)
                    )
                )
                dateCandidate.add(Calendar.DAY_OF_YEAR, -1)
            }
        } else if (weekDelta.size < 7) {
            // Walks back one day at a time from today, adding a placeholder for
            // each date not already present, until real plus placeholder entries reach seven. With
            // entries for today D and D-2: D is skipped, D-1 is added, D-2 is skipped, and D-3 to
            // D-6 are added, giving 7. Placeholders come before the real entries, and the caller's
            // sort fixes the order.
            val availableDates = weekDelta.map { it.date }
            val dateCandidate = Calendar.getInstance()
            dateCandidate.time = Date()
            while (deltaDetails.size + weekDelta.size < 7) {
                // Real entries count toward seven only through weekDelta.size, so this date check
                // serves only to avoid adding a second entry for a day that already has one.
                val date = domainDateFormat.format(dateCandidate.time)

                if (!availableDates.contains(date)) {
                    deltaDetails.add(
                        HsSummaryDeltaDetailsDomainModel(
                            mutableListOf(),
                            0,
                            date
                        )
                    )
                }
                dateCandidate.add(Calendar.DAY_OF_YEAR, -1)
            }
            deltaDetails += weekDelta
        } else {
            deltaDetails += weekDelta
        }

        return deltaDetails
    }

    /**
     * Passes o2 before o1 to reverse the natural order, so the newest date comes first. Both
     * arguments are cast to the domain model, so this comparator only works on lists of that type.
     */
    private class DayDateComparator<T> : Comparator<T> {
        override fun compare(
            o1: T,
            o2: T
        ) = compareValues(
            DateUtil.parseDateOnly((o2 as HsSummaryDeltaDetailsDomainModel).date),
            DateUtil.parseDateOnly((o1 as HsSummaryDeltaDetailsDomainModel).date)
        )
    }
}
