package com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model

import app.domain.model.DomainModel

/**
 * The sessions of a programme section, in the order they are shown.
 */
data class ProgramSessionsDomainModel(
    val programSessionsDomainModels: List<ProgramSessionDomainModel>
) : DomainModel {

    val sessions: List<ProgramSessionDomainModel>
        get() = programSessionsDomainModels
}
