package com.ralnoto.tracker.shared.network.features.programs.models

import com.ralnoto.tracker.shared.network.models.ObjectModel

/**
 * Joins the user to a programme: the programme as the object and the session taken up.
 */
data class ProgramParticipantRequestBody(
    val `object`: ObjectModel,
    val programSession: ProgramParticipantModel.ProgramParticipantProgramSessionModel
)
