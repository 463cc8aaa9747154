/*
 * Saves the smoking flag, refreshes the stored health score, and only then emits the saved
 * lifestyle mapped to domain models. An error from the save or from the health score update ends
 * the stream.
 */
package com.ralnoto.tracker.shared.features.smokinghabits.usecase

import app.domain.core.ParameterizedUseCase
import app.domain.model.DomainModel
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.features.healthscore.HealthScoreUpdateRepository
import com.ralnoto.tracker.shared.network.models.LifestylesModel
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Observable

class SaveSmokingHabitsUseCase(
    private val smokingHabitsRepository: SmokingHabitsRepository,
    private val healthscoreUpdateRepository: HealthScoreUpdateRepository
) : ParameterizedUseCase<Boolean, DomainModelCollection> {

    override fun invoke(smokingNow: Boolean): Observable<DomainModelCollection> {
        return smokingHabitsRepository.saveSmokingHabits(smokingNow)
            .toObservable()

            .flatMap { smokingHabitsModel -> updateHealthScore(smokingHabitsModel) }

            .map { response -> mapNetworkResponse(response) }
    }

    // Passes the saved lifestyle on once the health score has been updated
    private fun updateHealthScore(lifestylesModel: LifestylesModel): Observable<LifestylesModel> {
        // One collection is emitted for each item the health score update emits.
        return healthscoreUpdateRepository.updateHealthScoreInSharedPreferences()
            .map { keepLifestyle(lifestylesModel, it) }
    }

    /**
     * The user model from the health score update is discarded; only the lifestyle moves on.
     */
    private fun keepLifestyle(lifestylesModel: LifestylesModel, userModel: UserModel): LifestylesModel {
        return lifestylesModel
    }

    private fun mapNetworkResponse(response: LifestylesModel): DomainModelCollection {
        // A null smokingNow maps to an empty collection, and true or false gives one
        // SmokingHabitsDomainModel, so saving false yields a collection holding one model whose
        // smokingNow is false.
        val models = when (response.smokingNow) {
            null -> emptyList<DomainModel>()
            else -> listOf(SmokingHabitsDomainModel(response.smokingNow))
        }

        return DomainModelCollection(models)
    }
}
