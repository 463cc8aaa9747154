/*
 * Exposes a session-details lookup by id as an Observable, converting the repository's Single and
 * delivering its result on the computation scheduler, while leaving the subscription thread to the
 * repository.
 */
package com.ralnoto.tracker.shared.features.sessiondetails

import app.domain.core.ParameterizedUseCase
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class GetProgramSessionDetailsUseCase(
    private val programSessionDetailsRepository: ProgramSessionDetailsRepository
) : ParameterizedUseCase<String, ProgramSessionDetailsDomainModel> {
    override fun invoke(id: String): Observable<ProgramSessionDetailsDomainModel> {
        return programSessionDetailsRepository.getProgramSessionDetails(id)
            .observeOn(Schedulers.computation())
            .toObservable()
    }
}
