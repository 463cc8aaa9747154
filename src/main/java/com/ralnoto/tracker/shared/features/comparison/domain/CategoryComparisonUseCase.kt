/*
 * Wraps the per-category comparison as a use case that takes a Category. It returns the
 * repository's subscore comparison stream for that category without changing it.
 */
package com.ralnoto.tracker.shared.features.comparison.domain

import app.domain.core.ParameterizedUseCase
import app.domain.model.DomainModel
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.features.comparison.repository.ComparisonRepository
import io.reactivex.Observable

class CategoryComparisonUseCase(
    private var repository: ComparisonRepository
) : ParameterizedUseCase<Category, DomainModel> {

    override fun invoke(params: Category): Observable<DomainModel> {
        return repository.getSubscoreComparison(params)
    }
}
