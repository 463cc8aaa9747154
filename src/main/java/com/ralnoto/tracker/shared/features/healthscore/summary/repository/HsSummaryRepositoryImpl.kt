/*
 * Builds the health score summary from three remote lookups: the per-day deltas for the fetched
 * recent days, and the change over 7 and over 30 days. Each lookup starts from the user resource
 * and follows its healthscores link to a list of scores. It then follows each score's self link to
 * request a delta with a negative day offset. mapToSubdeltaDomainModel splits each delta into
 * per-factor entries. getHealthScoreSummaryDeltas zips the three results, and a failing lookup
 * gives a null section rather than failing the whole summary.
 */
package com.ralnoto.tracker.shared.features.healthscore.summary.repository

import androidx.annotation.VisibleForTesting
import app.domain.model.DomainModel
import api.service.UserService
import app.network.paging.findEstablishedPath
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.NullableBox
import com.ralnoto.tracker.shared.features.healthscore.summary.HsSummaryDeltaDetailsDomainModel
import com.ralnoto.tracker.shared.features.healthscore.summary.HsSummaryDeltaDomainModel
import com.ralnoto.tracker.shared.features.healthscore.summary.HsSummaryDomainModel
import com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRepository
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class HsSummaryRepositoryImpl(private val userDataSource: UserService,
                              private val healthScoreDataSource: HealthScoreRepository)
    : HsSummaryRepository {
    /**
     * Fetches score deltas from the last seven days.
     */
    private fun getLastSevenDaysDeltas():  Single<List<HsSummaryDeltaDetailsDomainModel>> =
            userDataSource.getUser()
                    .flatMap {
                        // A missing link throws inside the flatMap lambda, which RxJava turns into
                        // an error signal for this Single rather than a crash.
                        val healthScoreLinkUrl = it.links?.findEstablishedPath("http://fenveria.com/rels#healthscores")
                                ?: throw NullPointerException("HealthScore link is null")
                        // Passes 7 as the count argument; the stream below makes one delta request
                        // per score in the returned list.
                        return@flatMap healthScoreDataSource.getRecentHealthScores(healthScoreLinkUrl, 7)
                    }
                    .toObservable()
                    .flatMapIterable { it }
                    .concatMapEager { healthScoreDay ->
                        val healthScoreDayLinkUrl = healthScoreDay.links?.findEstablishedPath("self")
                                ?: throw NullPointerException("HealthScore self link is null")
                        // The -1 offset asks for each day's change against the day before. Each
                        // request runs on the io scheduler and concatMapEager emits results in
                        // the order of the fetched days.
                        return@concatMapEager healthScoreDataSource.getHealthScoreDelta(healthScoreDayLinkUrl, -1)
                        .toObservable()
                        .subscribeOn(Schedulers.io())
                    }
                    .map { healthScoreDay ->
                    val subdeltas = mapToSubdeltaDomainModel(healthScoreDay)
                    // A missing delta or score becomes 0, and the date comes from the delta
                    // response, so each entry carries the day it describes.
                    HsSummaryDeltaDetailsDomainModel(subdeltas, healthScoreDay.delta?.score ?: 0,
                        healthScoreDay.date)
                    }.toList()

    /**
     * Requests one recent score, takes the first element and asks for its change against the score
     * daysBack days earlier; for example, daysBack 30 sends an offset of -30.
     */
    private fun getPeriodDelta(daysBack: Int): Single<HsSummaryDeltaDetailsDomainModel> =
    userDataSource.getUser()
        .flatMap {
            val healthScoreLinkUrl = it.links?.findEstablishedPath("http://fenveria.com/rels#healthscores")
                ?: throw NullPointerException("HealthScore link is null")
            // If this list comes back empty, first() in the next step throws and the Single ends
            // with an error, which the caller turns into a null section.
            return@flatMap healthScoreDataSource.getRecentHealthScores(healthScoreLinkUrl, 1)
        }
        .map { it.first() }
        .flatMap { hs7day ->
            val healthScoreDayLinkUrl = hs7day.links?.findEstablishedPath("self")
                ?: throw NullPointerException("HealthScore self link is null")
            // The minus sign turns the positive day count into the backward offset the delta
            // endpoint takes, as with the -1 used for single days.
            return@flatMap healthScoreDataSource.getHealthScoreDelta(healthScoreDayLinkUrl, -daysBack)
        }
        .map { hsPeriodDelta ->
            val subdeltas = mapToSubdeltaDomainModel(hsPeriodDelta)
            HsSummaryDeltaDetailsDomainModel(subdeltas, hsPeriodDelta.delta?.score ?: 0,
                hsPeriodDelta.date)
        }

    /**
     * Maps the version explanation and the non-zero subdeltas into a list of HsSummaryDeltaDomainModel,
     * one entry per influencing factor.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun mapToSubdeltaDomainModel(hsModel: HealthScoreModel): MutableList<HsSummaryDeltaDomainModel> {
        // Entries keep a fixed order: version first, then movement, mindfulness, sleep, feelings,
        // body, nutrition and indulgences.
        val result = mutableListOf<HsSummaryDeltaDomainModel>()
        // A null or zero total delta returns an empty list, so no factors are reported for a day
        // without change.
        if (hsModel.delta?.score != null && hsModel.delta?.score != 0) {
            // Create separate entry for version.
            val hasVersionInExplanations = hsModel.explanations?.firstOrNull {
                it.domain == "version"
            }
            val subdeltas = hsModel.subdeltas

            // Any explanation with the version domain adds the whole delta score as one version
            // entry; subdeltas are still added after it, so a score of 5 with sleep 2 gives (5,
            // version) then (2, sleep).
            if (hasVersionInExplanations != null) {
                result.add(HsSummaryDeltaDomainModel(hsModel.delta!!.score!!, "version"))
            }

            // Each factor is added only when it is non-null and non-zero, under a display key that
            // can differ from the field name, such as activity as movement or mentalWellbeing as
            // feelings.
            if (subdeltas?.activity != null && subdeltas.activity != 0) {
                result.add(HsSummaryDeltaDomainModel(subdeltas.activity!!, "movement"))
            }

            if (subdeltas?.mindfulness != null && subdeltas.mindfulness != 0) {
                result.add(HsSummaryDeltaDomainModel(subdeltas.mindfulness!!, "mindfulness"))
            }

            if (subdeltas?.sleep != null && subdeltas.sleep != 0) {
                result.add(HsSummaryDeltaDomainModel(subdeltas.sleep!!, "sleep"))
            }

            if (subdeltas?.mentalWellbeing != null && subdeltas.mentalWellbeing != 0) {
                result.add(HsSummaryDeltaDomainModel(subdeltas.mentalWellbeing!!, "feelings"))
            }

            if (subdeltas?.physicalHealth != null && subdeltas.physicalHealth != 0) {
                result.add(HsSummaryDeltaDomainModel(subdeltas.physicalHealth!!, "body"))
            }

            if (subdeltas?.nutrition != null && subdeltas.nutrition != 0) {
                result.add(HsSummaryDeltaDomainModel(subdeltas.nutrition!!, "nutrition"))
            }

            if (subdeltas?.selfControl != null && subdeltas.selfControl != 0) {
                result.add(HsSummaryDeltaDomainModel(subdeltas.selfControl!!, "indulgences"))
            }
        }

        return result
    }

    /**
     * zip emits once all three sources have emitted; each is subscribed on the io scheduler so the
     * lookups can run at the same time. The combiner unwraps each box, so a failed section reaches
     * HsSummaryDomainModel as null.
     */
    override fun getHealthScoreSummaryDeltas(): Single<DomainModel> =
            Single.zip(
                    // On error an empty Optional is returned so that each section can handle its own failure
                    getLastSevenDaysDeltas()
                            .map<NullableBox<List<HsSummaryDeltaDetailsDomainModel>>> { NullableBox(it) }
                            .doOnError { ErrorReporter.e(it) }
                            .onErrorReturn { NullableBox() }
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.computation()),

                    getPeriodDelta(7)
                            .map<NullableBox<HsSummaryDeltaDetailsDomainModel>> { NullableBox(it) }
                            .doOnError{ ErrorReporter.e(it) }
                            .onErrorReturn { NullableBox() }
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.computation()),
                    getPeriodDelta(30)
                            .map<NullableBox<HsSummaryDeltaDetailsDomainModel>> { NullableBox(it) }
                            .doOnError{ ErrorReporter.e(it) }
                            .onErrorReturn { NullableBox() }
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.computation()),

                    { lastSevenDaysDeltas, lastWeekDelta, lastMonthDelta ->
                        HsSummaryDomainModel(lastSevenDaysDeltas.value, lastWeekDelta.value, lastMonthDelta.value)
                    })
}
