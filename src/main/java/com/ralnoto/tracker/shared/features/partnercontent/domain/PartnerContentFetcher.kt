/*
 * Takes a program id and returns that program's description with its sessions. It turns the
 * repository's Single into an Observable that emits once, or errors.
 */
package com.ralnoto.tracker.shared.features.partnercontent.domain

import app.domain.core.ParameterizedUseCase
import io.reactivex.Observable

class PartnerContentFetcher(
    private val programDetailsRepository: ProgramDetailsRepository
) : ParameterizedUseCase<String, PartnerContentDescriptionDomainModel> {

    override fun invoke(
        params: String
    ): Observable<PartnerContentDescriptionDomainModel> =
        programDetailsRepository
            .getPartnerContentWithSessions(params)
            .toObservable()
}
