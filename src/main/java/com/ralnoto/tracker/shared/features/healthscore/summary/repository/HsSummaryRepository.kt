/*
 * Contract for fetching summary deltas as one asynchronous DomainModel result.
 */
package com.ralnoto.tracker.shared.features.healthscore.summary.repository

import app.domain.model.DomainModel
import io.reactivex.Single

interface HsSummaryRepository {

    fun getHealthScoreSummaryDeltas(): Single<DomainModel>

}
