/*
 * Maps the subscores stream of a HealthScorePreferenceStore to nutrition score models, reading the
 * same stream as the mindfulness repository. Subscription runs on the IO scheduler and the mapping
 * on the computation scheduler, and each emission becomes one model with the rounded nutrition
 * value.
 */
package com.ralnoto.tracker.shared.features.nutrition.data

import api.healthscore.HealthScorePreferenceStore
import com.ralnoto.tracker.legacy.model.beans.Subscores
import com.ralnoto.tracker.shared.features.nutrition.domain.NutritionScoreDomainModel
import com.ralnoto.tracker.shared.features.nutrition.domain.NutritionScoreRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

class NutritionScoreRepositoryImpl(
    private var dataSource: HealthScorePreferenceStore
) : NutritionScoreRepository {

    override fun observeNutritionScore(): Observable<NutritionScoreDomainModel> =
        dataSource.subscores
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map { mapToNutritionScore(it) }

    /**
     * A null nutrition subscore stays null. Otherwise ties round upward, so 80.5 gives 81, and a
     * NaN makes roundToInt throw and errors the stream.
     */
    private fun mapToNutritionScore(hsSubscores: Subscores): NutritionScoreDomainModel =
        NutritionScoreDomainModel(
            hsSubscores.nutrition?.roundToInt()
        )
}
