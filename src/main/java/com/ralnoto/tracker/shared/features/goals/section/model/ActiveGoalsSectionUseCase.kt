/*
 * Builds the goals page section from the active goals the repository returns for a limit of three.
 * A non-empty result becomes a title item, the goals, then a see-all item. An empty result becomes
 * a title item, an add-goal item, then see-all. The add-goal and see-all items both carry the
 * all-goals category string. Disposing the returned stream calls cancel on the repository.
 */
package com.ralnoto.tracker.shared.features.goals.section.model

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import io.reactivex.Observable

class ActiveGoalsSectionUseCase(
    private val goalsSectionRepository: GoalsSectionRepository
) :
        PageSectionUseCase {
    companion object {}


    override operator fun invoke(): Observable<DomainModelCollection> {
        // The Single emits one collection, so flatMap yields exactly one section list per
        // subscription.
        return goalsSectionRepository.getActiveGoalsSection(limit = 3)
            .toObservable()
            .flatMap { goalsItems ->
                when (goalsItems.items.isNotEmpty()) {
                    true -> {
                        val sectionTitleAndGoalsList = listOf(
                            GoalTitleDomainModel()
                        ) + goalsItems.items
                        val sectionItems = sectionTitleAndGoalsList + SeeAllGoalsDomainModel(
                            Category.ALL_GOALS_CATEGORIES.categoryString
                        )
                        Observable.just(DomainModelCollection(items = sectionItems))
                    }
                    false -> {
                        val addGoalCta = listOf(
                            GoalTitleDomainModel(),
                            GoalAddDomainModel(Category.ALL_GOALS_CATEGORIES.categoryString)
                        )
                        val sectionItems = addGoalCta + SeeAllGoalsDomainModel(
                            Category.ALL_GOALS_CATEGORIES.categoryString
                        )
                        Observable.just(DomainModelCollection(items = sectionItems))
                    }
                }
            }
            .doOnDispose {
                // Disposal is passed on so the repository can cancel work still in flight when the
                // page unsubscribes.
                goalsSectionRepository.cancel()
            }
    }
}
