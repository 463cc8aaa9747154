/*
 * Pairs a session with its optional program id and name, external event link and participant id,
 * plus a participation flag.
 */
package com.ralnoto.tracker.shared.features.sessiondetails

import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionDomainModel

data class ProgramSessionDetailsDomainModel(
    val programSession: ProgramSessionDomainModel,
    val programId: String?,
    val programName: String?,
    val externalEventUri: String?,
    val programParticipantId: String?,
    val isParticipant: Boolean
)
