/*
 * Builds the challenges page section as a single collection from one repository fetch. The active
 * challenges are used as they are, or replaced by the repository's empty-state entry when none are
 * returned; a title entry goes first and a see-all entry goes last. The repository Single is
 * emitted as an Observable of one collection.
 */
package com.ralnoto.tracker.shared.features.challenges.domain

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import com.ralnoto.tracker.shared.features.challenges.domain.contract.ChallengesSectionRepository
import io.reactivex.Observable

class ChallengesSectionUseCase(
        private val challengesSectionRepository: ChallengesSectionRepository
) : PageSectionUseCase {

    override fun invoke(): Observable<DomainModelCollection> = challengesSectionRepository.getActiveChallenges()
            // add empty state if list is empty
            .map { list ->
                list.takeIf { it.isNotEmpty() }
                        ?: listOf(challengesSectionRepository.getChallengesEmptyState())
            }
            // add title
            .map {
                listOf(ChallengesTitleDomainModel()) + it
            }
            // add "see all" link
            .map {
                // The item order is title, then the challenges or the lone empty state, then
                // see-all: two challenges give four items, and none give three.
                DomainModelCollection(
                        items = it + challengesSectionRepository.getSeeAllChallengesEntity()
                )
            }
            .toObservable()
}
