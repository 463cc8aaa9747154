/*
 * Contract for saving a diet, which returns the saved lifestyle, and for loading the diet section
 * as one collection.
 */
package com.ralnoto.tracker.shared.features.dietoptions.domain

import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.network.models.LifestylesModel
import io.reactivex.Single

interface DietOptionsRepository {
    fun saveDietOption(diet: String): Single<LifestylesModel>

    fun getDietOptionsSection(): Single<DomainModelCollection>
}
