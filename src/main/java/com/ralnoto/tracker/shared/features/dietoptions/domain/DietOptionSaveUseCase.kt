/*
 * Saves a diet and then refreshes the stored health score before emitting. The repository's Single
 * becomes an Observable that emits once for each health score emission, and each emission carries
 * the saved lifestyle. Each one is mapped to a collection holding the saved diet, or to an empty
 * collection when the response has no diet.
 */
package com.ralnoto.tracker.shared.features.dietoptions.domain

import app.domain.model.DomainModelCollection
import app.domain.core.ParameterizedUseCase
import com.ralnoto.tracker.shared.features.healthscore.HealthScoreUpdateRepository
import com.ralnoto.tracker.shared.network.models.LifestylesModel
import io.reactivex.Observable

class DietOptionSaveUseCase(
        private val repository: DietOptionsRepository,
        private val healthscoreUpdateRepository: HealthScoreUpdateRepository) : ParameterizedUseCase<String, DomainModelCollection> {

    override fun invoke(@LifestylesModel.Custom.DietType diet: String): Observable<DomainModelCollection> = repository
            .saveDietOption(diet)
            .flatMapObservable { apiResult ->
                // refresh the health score, then pass the saved lifestyle on
                healthscoreUpdateRepository
                        .updateHealthScoreInSharedPreferences().map { apiResult }
            }
            .map { lifestyle ->
                lifestyle.custom?.diet?.let {
                    DomainModelCollection(DietOptionsDomainModel(it))
                } ?: DomainModelCollection()
            }
}
