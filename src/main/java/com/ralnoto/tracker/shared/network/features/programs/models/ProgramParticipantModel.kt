package com.ralnoto.tracker.shared.network.features.programs.models

import com.ralnoto.tracker.shared.network.models.ObjectModel

/**
 * The user's participation in a programme session: object names the programme, programSession
 * the session taken up.
 */
data class ProgramParticipantModel(
    val id: String? = null,
    val `object`: ObjectModel? = null,
    val programSession: ProgramParticipantProgramSessionModel? = null
) {
    /** A reference to a programme session by id and kind ("programsession"). */
    data class ProgramParticipantProgramSessionModel(
        val id: String? = null,
        val kind: String? = null
    )
}
