/*
 * Contract for loading active goals: a count, and a section collection capped by limit. Both
 * default to all goal categories, and skipCache is passed on to the data source. Cancel comes from
 * Cancellable.
 */
package com.ralnoto.tracker.shared.features.goals.section.model

import app.domain.core.Cancellable
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import io.reactivex.Single

interface GoalsSectionRepository : Cancellable {
    fun getActiveGoalsCount(category: Category = Category.ALL_GOALS_CATEGORIES): Single<Int>
    fun getActiveGoalsSection(
            category: Category = Category.ALL_GOALS_CATEGORIES,
            limit: Int,
            skipCache: Boolean = false
    ): Single<DomainModelCollection>
}
