/*
 * Contract for loading every joined program session as one collection; implementations must also
 * support cancellation.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.data

import app.domain.core.Cancellable
import app.domain.model.DomainModelCollection
import io.reactivex.Single

interface ProgramSessionsRepository : Cancellable {
    fun getJoinedProgramSessions(): Single<DomainModelCollection>
}
