/*
 * Forwards a join request for a session, with an optional program id, to the repository and
 * delivers completion or error on the computation scheduler.
 */
package com.ralnoto.tracker.shared.features.sessiondetails

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class JoinProgramSessionUseCase(
    private val programSessionDetailsRepository: ProgramSessionDetailsRepository
) {
    fun join(programSessionId: String, programId: String?): Completable =
        programSessionDetailsRepository.joinProgramSession(programSessionId, programId)
            .observeOn(Schedulers.computation())
}
