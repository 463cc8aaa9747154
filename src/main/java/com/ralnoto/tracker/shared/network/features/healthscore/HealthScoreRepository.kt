package com.ralnoto.tracker.shared.network.features.healthscore

import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreModel

import io.reactivex.Single

/**
 * Every path is passed through unencoded. Date-range calls return the records from all pages,
 * while the recent and latest calls read only one page. Latest takes the first record returned, so
 * an empty result ends in an error rather than a null.
 */
interface HealthScoreRepository {

    /**
     * Get health scores for a date range with pagination support.
     *
     * @param path path to the health scores
     * @param dateFrom start date
     * @param dateBefore end date
     * @return list of health score models
     */
    fun getHealthScoresForDateRange(
        path: String,
        dateFrom: String,
        dateBefore: String
    ): Single<List<HealthScoreModel>>

    /**
     * Get recent health scores with a specified limit.
     *
     * @param path path to the health scores
     * @param limit number of records to fetch
     * @return list of recent health score models
     */
    fun getRecentHealthScores(
        path: String,
        limit: Int
    ): Single<List<HealthScoreModel>>

    /**
     * Get the latest health score.
     *
     * @param path path to the health scores
     * @return the first health score returned
     */
    fun getLatestHealthScore(
        path: String
    ): Single<HealthScoreModel>

    /**
     * Get health score delta analysis.
     *
     * @param path path to the health score
     * @param deltaDays number of days to compare
     * @return health score model with delta information
     */
    fun getHealthScoreDelta(
        path: String,
        deltaDays: Int
    ): Single<HealthScoreModel>

}
