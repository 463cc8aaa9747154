/*
 * Supplies the smoking habits section as a page section stream by converting the repository's
 * Single, so it emits one collection or an error.
 */
package com.ralnoto.tracker.shared.features.smokinghabits.usecase

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import io.reactivex.Observable

class GetSmokingHabitsSectionUseCase(
    private val smokingHabitsRepository: SmokingHabitsRepository
) : PageSectionUseCase {

    override fun invoke(): Observable<DomainModelCollection> =
        smokingHabitsRepository.getSmokingHabitsSection().toObservable()
}
