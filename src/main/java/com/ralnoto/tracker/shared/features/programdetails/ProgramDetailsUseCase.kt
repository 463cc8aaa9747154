/*
 * Forwards a program id to the details repository as a use case.
 */
package com.ralnoto.tracker.shared.features.programdetails

import app.domain.core.ParameterizedUseCase

import io.reactivex.Observable

class ProgramDetailsUseCase(private val programDetailsRepository: ProgramDetailsRepository) :
    ParameterizedUseCase<String, ProgramDescriptionDomainModel> {

    /**
     * Converting the Single yields one emission and then completion, or the repository's error.
     */
    override fun invoke(params: String): Observable<ProgramDescriptionDomainModel> =
        programDetailsRepository.getProgramWithSessions(params).toObservable()
}
