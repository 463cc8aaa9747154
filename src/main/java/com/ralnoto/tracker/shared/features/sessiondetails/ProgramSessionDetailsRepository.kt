/*
 * Declares the session-details contract the use cases call: a one-shot details fetch, plus join
 * and leave operations that report only completion or failure.
 */
package com.ralnoto.tracker.shared.features.sessiondetails

import io.reactivex.Completable
import io.reactivex.Single

interface ProgramSessionDetailsRepository {
    fun getProgramSessionDetails(programSessionId: String): Single<ProgramSessionDetailsDomainModel>
    fun leaveProgramSession(programParticipantId: String): Completable
    fun joinProgramSession(programSessionId: String, programId: String?): Completable
}
