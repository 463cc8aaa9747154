/*
 * Use case that emits the one EmptyPrivacyPolicyDomainModel built when invoke runs, then
 * completes, typed as DomainModel.
 */
package com.ralnoto.tracker.shared.features.summary.physical.domain

import app.domain.model.DomainModel
import app.domain.core.UseCase
import io.reactivex.Observable

class EmptyPrivacyPolicyProvider : UseCase<DomainModel> {
    override fun invoke(): Observable<DomainModel> {
        return Observable.just(EmptyPrivacyPolicyDomainModel())
    }
}
