/*
 * Wraps the Retrofit health-score service so callers get score lists, the latest score or a delta
 * as RxJava Singles. The service is built on first use, not when this class is constructed. Each
 * list method builds a query map, calls the path-based endpoint and drops null entries from the
 * collection's data; the date-range method also follows next-page links.
 */
package com.ralnoto.tracker.shared.network.features.healthscore

import app.network.paging.paginateCollection

import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreDeltaBody
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreModel

import io.reactivex.Single

class HealthScoreRepositoryImpl : HealthScoreRepository {
    /**
     * The provider object is itself a function, so it serves as the lazy initializer and the
     * service is created once, on first access.
     */
    private val retrofitServiceLazy: Lazy<HealthScoreRetrofitService> = lazy(RetrofitServiceProvider)
    private val retrofitService: HealthScoreRetrofitService
        get() = retrofitServiceLazy.value

    override fun getHealthScoresForDateRange(
        path: String,
        dateFrom: String,
        dateBefore: String
    ): Single<List<HealthScoreModel>> {
        val queryMap = hashMapOf(
            "from" to dateFrom,
            "before" to dateBefore,
            "limit" to "250"
        )
        // Each further page is fetched through the full-URL overload; the limit of 250 applies to
        // each page, not to the combined list.
        return retrofitService.getUserHealthScore(path, queryMap)
            .paginateCollection { nextLink: String ->
                retrofitService.getUserHealthScore(nextLink)
            }.map { it.data.filterNotNull() }
    }

    override fun getRecentHealthScores(
        path: String,
        limit: Int
    ): Single<List<HealthScoreModel>> {
        val queryMap = hashMapOf(
            "limit" to limit.toString(),
            "before" to DateUtil.tomorrowDateString()
        )
        return retrofitService.getUserHealthScore(path, queryMap)
            .map { it.data.filterNotNull() }
    }

    override fun getLatestHealthScore(
        path: String
    ): Single<HealthScoreModel> {
        val queryMap = hashMapOf(
            "limit" to "1",
            "before" to DateUtil.tomorrowDateString()
        )
        // If the page holds no scores, first() throws, so the Single fails with an error instead
        // of emitting a value.
        return retrofitService.getUserHealthScore(path, queryMap)
            .map { it.data.first() }
    }

    override fun getHealthScoreDelta(
        path: String,
        deltaDays: Int
    ): Single<HealthScoreModel> {
        return retrofitService.getUserHealthScoreDelta(path, HealthScoreDeltaBody(deltaDays))
    }
}
