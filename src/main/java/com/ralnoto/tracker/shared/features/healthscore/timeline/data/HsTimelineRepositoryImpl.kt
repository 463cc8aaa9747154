/*
 * Builds a health score timeline for a window of days. It fetches the user, follows the user's
 * health scores link to request scores between two date bounds, and pairs the scores with the
 * user's join time. That pair becomes a date-sorted map of rounded scores. A flag records whether
 * the earliest score reaches back to the join date. A missing link or an unparseable join date is
 * thrown inside the Rx operators, so it reaches subscribers as an error of the returned Single.
 */
package com.ralnoto.tracker.shared.features.healthscore.timeline.data

import androidx.annotation.VisibleForTesting
import api.service.UserService
import app.network.paging.findEstablishedPath
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.healthscore.timeline.HsTimelineDomainModel
import com.ralnoto.tracker.shared.features.hsTimeline.data.HsTimelineDataSource
import com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRepository
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreModel
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.ObservableSource
import io.reactivex.Single
import org.joda.time.DateTime
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.roundToInt

class HsTimelineRepositoryImpl(private val userDataSource: UserService,
        private val healthScoreDataSource: HealthScoreRepository
) : HsTimelineDataSource
{
    // The flatMap result selector hands both the fetched user and its score list to
    // pairWithJoinTime. firstOrError keeps the first pair, or fails if nothing is emitted.
    override fun loadTimeline(daysAgoStart: Int, daysAgoEnd: Int): Single<HsTimelineDomainModel> {
        return userDataSource
                .fetchUser()
                .toObservable()
                .flatMap({ fetchHealthScoresForUser(daysAgoStart, daysAgoEnd, it) },
                        { user, result -> pairWithJoinTime(user, result) }
                )
                .firstOrError()
                .map { pairModel -> toTimelineDomainModel(pairModel) }
    }

    // Each bound is DateUtil.tomorrowDateString() shifted back by that many days, so 0 leaves it
    // unchanged. Null links and a missing relation both end in the thrown NullPointerException.
    private fun fetchHealthScoresForUser(daysAgoStart: Int, daysAgoEnd: Int,
            userModel: UserModel): ObservableSource<MutableList<HealthScoreModel>> {
        return userModel.links?.let { links ->
            links.findEstablishedPath(
                    "http://fenveria.com/rels#healthscores")?.let { hsHref ->
                healthScoreDataSource.getHealthScoresForDateRange(hsHref,
                        shiftDateStringDaysAgo(DateUtil.tomorrowDateString(), daysAgoStart),
                        shiftDateStringDaysAgo(DateUtil.tomorrowDateString(), daysAgoEnd))
                        .toObservable().map { it.toMutableList() }
            }
        } ?: throw NullPointerException("HealthScore link is null")
    }

    private fun pairWithJoinTime(userModel: UserModel,
            hsModelList: MutableList<HealthScoreModel>): Pair<MutableList<HealthScoreModel>,
            String> {
        // A null join time becomes an empty string so the pair can still be built;
        // toTimelineDomainModel throws if that value does not parse.
        return Pair(hsModelList, userModel.joinTime ?: "")
    }

    private fun toTimelineDomainModel(pair: Pair<MutableList<HealthScoreModel>,
            String>): HsTimelineDomainModel {
        val hsModelList = pair.first
        val userJoinDate = DateUtil.parseDateOnly(pair.second) ?: throw NullPointerException(
                "User joinTime incorrect date format")
        // The map is sorted by date in ascending order, so firstKey() below is the earliest score
        // date.
        val timelineValues = sortedMapOf<Date, Int>()
        // Entries with an unparseable date or a null score are skipped. roundToInt rounds to the
        // nearest integer, so 72.5 gives 73. When two entries share a date, the later one wins.
        hsModelList.forEach { hsModel ->
            val hsDate = DateUtil.parseDateOnly(hsModel.date)
            val hsValue = hsModel.score?.roundToInt()
            if (hsDate != null && hsValue != null) {
                timelineValues[hsDate] = hsValue
            }
        }
        return when {
            // An empty result is reported as fully fetched.
            timelineValues.isEmpty() -> {
                HsTimelineDomainModel(timelineValues, true)
            }
            else -> {
                // Everything is fetched once the earliest value reaches back to the join date
                val allValuesFetched = !userJoinDate.before(timelineValues.firstKey())
                // If the join date equals the earliest key, the flag is true; if it is one day
                // earlier, the flag is false.
                HsTimelineDomainModel(timelineValues, allValuesFetched)
            }
        }
    }

    @VisibleForTesting
    fun shiftDateStringDaysAgo(dateString: String, daysAgo: Int): String = DateUtil.parseDateOnly(
            dateString)?.let {
        getDateStringDaysAgo(it, daysAgo)
    } ?: ""

    @VisibleForTesting
    fun getDateStringDaysAgo(date: Date, daysAgo: Int): String {
        val dateTime = DateTime(date)
        val oneDayAgoDate = dateTime.minusDays(daysAgo)
                .toDate()
        val calendar = Calendar.getInstance()
        calendar.time = oneDayAgoDate
        val format = DateUtil.newLocaleFormat("yyyy-MM-dd")
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(calendar.time)
    }
}
