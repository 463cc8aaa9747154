/*
 * Turns the repository's single joined-sessions result into an Observable, passing a non-empty
 * collection through and otherwise emitting a default-constructed DomainModelCollection.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.data

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class JoinedProgramSessionsUseCase(
    private val programSessionsRepository: ProgramSessionsRepository
) : PageSectionUseCase {
    override fun invoke(): Observable<DomainModelCollection> {
        // Work after this point runs on the computation scheduler, and repository errors still
        // reach subscribers unchanged.
        return programSessionsRepository.getJoinedProgramSessions()
            .observeOn(Schedulers.computation())
            .filter { it.items.isNotEmpty() }
            .defaultIfEmpty(DomainModelCollection())
            .toObservable()
    }
}
