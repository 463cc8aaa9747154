/*
 * Wraps the overall score comparison as a use case with no parameters, returning the repository's
 * overallComparison stream unchanged.
 */
package com.ralnoto.tracker.shared.features.comparison.domain

import app.domain.core.UseCase
import app.domain.model.DomainModel
import com.ralnoto.tracker.shared.features.comparison.repository.ComparisonRepository
import io.reactivex.Observable

class OverallComparisonUseCase(private var repository: ComparisonRepository) :
    UseCase<DomainModel> {

    override operator fun invoke(): Observable<DomainModel> = repository.overallComparison
}
