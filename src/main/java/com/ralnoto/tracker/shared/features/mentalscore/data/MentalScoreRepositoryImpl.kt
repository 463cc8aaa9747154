/*
 * Maps the components stream of a HealthScorePreferenceStore to mental score models. Subscription
 * runs on the IO scheduler and the mapping on the computation scheduler, and each emission becomes
 * one model holding the rounded feeling value.
 */
package com.ralnoto.tracker.shared.features.mentalscore.data

import api.healthscore.HealthScorePreferenceStore
import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.shared.features.mentalscore.domain.MentalScoreDomainModel
import com.ralnoto.tracker.shared.features.mentalscore.domain.MentalScoreRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

class MentalScoreRepositoryImpl(
    private var dataSource: HealthScorePreferenceStore
) : MentalScoreRepository {

    override fun observeMentalScore(): Observable<MentalScoreDomainModel> =
        dataSource.components
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map {
                mapToMentalScore(it)
            }

    /**
     * roundToInt rounds ties upward, so 72.5 gives 73 and 72.4 gives 72. A null feeling gives a
     * null value, and a NaN makes roundToInt throw, which errors the stream.
     */
    private fun mapToMentalScore(hsComponents: Components): MentalScoreDomainModel =
        MentalScoreDomainModel(
            hsComponents.feeling?.roundToInt()
        )
}
