/*
 * Maps the subscores stream of a HealthScorePreferenceStore to mindfulness score models, reading
 * the same stream as the nutrition repository. Subscription runs on the IO scheduler and the
 * mapping on the computation scheduler, and each emission becomes one model with the rounded
 * mindfulness value.
 */
package com.ralnoto.tracker.shared.features.mindfulness.data

import api.healthscore.HealthScorePreferenceStore
import com.ralnoto.tracker.legacy.model.beans.Subscores
import com.ralnoto.tracker.shared.features.mindfulness.domain.MindfulnessScoreDomainModel
import com.ralnoto.tracker.shared.features.mindfulness.domain.MindfulnessScoreRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

class MindfulnessScoreRepositoryImpl(
    private var dataSource: HealthScorePreferenceStore
) : MindfulnessScoreRepository {

    override fun observeMindfulnessScore(): Observable<MindfulnessScoreDomainModel> =
        dataSource.subscores
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { mapToMindfulnessScore(it) }

    /**
     * A null mindfulness subscore stays null. Otherwise ties round upward, so 64.5 gives 65, and a
     * NaN makes roundToInt throw and errors the stream.
     */
    private fun mapToMindfulnessScore(hsSubscores: Subscores): MindfulnessScoreDomainModel =
        MindfulnessScoreDomainModel(value = hsSubscores.mindfulness?.roundToInt())
}
