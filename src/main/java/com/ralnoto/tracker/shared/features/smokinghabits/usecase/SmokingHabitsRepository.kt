/*
 * Loads the smoking habits section as domain models and saves the smoking flag, returning the
 * stored lifestyle.
 */
package com.ralnoto.tracker.shared.features.smokinghabits.usecase

import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.network.models.LifestylesModel
import io.reactivex.Single

interface SmokingHabitsRepository {

    fun getSmokingHabitsSection(): Single<DomainModelCollection>

    fun saveSmokingHabits(smokingNow: Boolean): Single<LifestylesModel>
}
