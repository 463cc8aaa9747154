/*
 * Loads the diet section on each invocation by turning the repository's Single into a one-item
 * Observable, with errors passed through unchanged.
 */
package com.ralnoto.tracker.shared.features.dietoptions.domain

import app.domain.model.DomainModelCollection
import app.domain.core.UseCase
import io.reactivex.Observable

class DietOptionsSectionProvider(
        private val repository: DietOptionsRepository) : UseCase<DomainModelCollection> {

    override operator fun invoke(): Observable<DomainModelCollection> {
        return repository.getDietOptionsSection().toObservable() }
}
