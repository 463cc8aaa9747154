/*
 * Forwards a leave request, keyed by participant id rather than session id, to the repository and
 * delivers its outcome on the computation scheduler.
 */
package com.ralnoto.tracker.shared.features.sessiondetails

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class LeaveProgramSessionUseCase(
    private val programSessionDetailsRepository: ProgramSessionDetailsRepository
) {
    fun leave(programParticipantId: String): Completable =
        programSessionDetailsRepository.leaveProgramSession(programParticipantId)
            .observeOn(Schedulers.computation())
}
