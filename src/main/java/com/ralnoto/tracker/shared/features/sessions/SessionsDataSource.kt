/*
 * Declares the remote calls for sessions and programs: list fetches, lookups of a single session,
 * catalog URI or program, a feature-availability check, and join and leave actions that only
 * complete or fail.
 */
package com.ralnoto.tracker.shared.features.sessions

import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramSessionModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Completable
import io.reactivex.Single

interface SessionsDataSource {
    fun getUserProgramSessions(sessionType: String): Single<CollectionModel<ProgramSessionModel>>
    fun isProgramsFeatureAvailable(): Single<Boolean>
    fun getProgramSession(programSessionId: String): Single<ProgramSessionModel>
    fun getCatalogUri(catalogId: String): Single<CatalogUriModel>
    fun getProgram(programId: String): Single<ProgramModel>
    fun getUserProgramParticipants(): Single<CollectionModel<ProgramParticipantModel>>
    /**
     * Takes a participant id, not a session id, as the leave use case does.
     */
    fun leaveProgramSession(programParticipantId: String): Completable
    /**
     * programId may be null, as in ProgramSessionDetailsRepository.joinProgramSession.
     */
    fun joinProgramSession(programSessionId: String, programId: String?): Completable
}
