/*
 * Builds the active goals section for a category as a stream of DomainModelCollection. It asks the
 * repository for up to ACTIVE_GOALS_LIMIT active goals. When some come back, they are wrapped
 * between a title and a see-all entry. When none do, it asks for the total count to choose between
 * an add entry and a full entry. Disposing the stream cancels the repository.
 */
package com.ralnoto.tracker.shared.features.goals.active

import app.domain.model.DomainModelCollection
import app.domain.core.ParameterizedUseCase
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.features.goals.section.model.GoalAddDomainModel
import com.ralnoto.tracker.shared.features.goals.section.model.GoalTitleDomainModel
import com.ralnoto.tracker.shared.features.goals.section.model.GoalsSectionRepository
import com.ralnoto.tracker.shared.features.goals.section.model.SeeAllGoalsDomainModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource

class ActiveGoalsSectionUseCase(private val activeGoalsSectionRepository: GoalsSectionRepository) :
    ParameterizedUseCase<Category, DomainModelCollection> {

    override fun invoke(params: Category): Observable<DomainModelCollection> = getActiveGoals(params)

    fun getActiveGoals(goalsCategory: Category)
            : Observable<DomainModelCollection> {
        // When the subscriber disposes the returned Observable, doOnDispose cancels the
        // repository's pending work.
        return activeGoalsSectionRepository
            .getActiveGoalsSection(goalsCategory, ACTIVE_GOALS_LIMIT, true)
            .flatMap { goalsSection ->
                loadGoalsSection(goalsCategory, goalsSection)
            }
            .toObservable()
            .doOnDispose { cancelRepository() }
    }

    private fun loadGoalsSection(goalsCategory: Category, goalsSection: DomainModelCollection): SingleSource<DomainModelCollection> {
        return when {
            // Only an empty section triggers the second request, which fetches the total active
            // goal count.
            goalsSection.items.isEmpty() -> activeGoalsSectionRepository
                .getActiveGoalsCount()
                .map { buildCountSection(goalsCategory, it) }
            else -> Single.just(
                DomainModelCollection(
                    GoalTitleDomainModel(),
                    *goalsSection.items.toTypedArray(),
                    SeeAllGoalsDomainModel(goalsCategory.categoryString)
                )
            )
        }
    }

    private fun buildCountSection(goalsCategory: Category, count: Int): DomainModelCollection {
        // A count below the limit leaves room to add. With a limit of 3, a count of 2 gives the
        // add entry, and a count of 3 or more gives GoalsFullDomainModel.
        return if (count < ACTIVE_GOALS_LIMIT) {
            DomainModelCollection(
                GoalTitleDomainModel(),
                GoalAddDomainModel(goalsCategory.categoryString)
            )
        } else {
            DomainModelCollection(
                GoalTitleDomainModel(),
                GoalsFullDomainModel()
            )
        }
    }

    private fun cancelRepository() {
        activeGoalsSectionRepository.cancel()
    }

    companion object {
        const val ACTIVE_GOALS_LIMIT = 3
    }

}
