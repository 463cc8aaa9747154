/*
 * Declares the source of a program's details and sessions, fetched by program id.
 */
package com.ralnoto.tracker.shared.features.programdetails

import io.reactivex.Single

interface ProgramDetailsRepository {
    fun getProgramWithSessions(programId: String): Single<ProgramDescriptionDomainModel>
}
