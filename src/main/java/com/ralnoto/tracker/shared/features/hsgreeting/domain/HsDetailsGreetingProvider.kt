/*
 * Use case for the greeting stream; invoking it returns the repository's observable unchanged,
 * with nothing added in between.
 */
package com.ralnoto.tracker.shared.features.hsgreeting.domain

import app.domain.model.DomainModel
import app.domain.core.UseCase
import io.reactivex.Observable

class HsDetailsGreetingProvider(
    private val repository: BaseHsDetailsGreetingRepository,
) : UseCase<DomainModel> {
    override fun invoke(): Observable<DomainModel> = repository.observe()
}
