package com.ralnoto.tracker.shared.features.programs.domain

import app.domain.model.DomainModel

/**
 * The programmes of a section in display order; ProgramDomainModel.Unavailable marks the footer.
 */
data class ProgramsDomainModel(
    val programs: List<ProgramDomainModel>
) : DomainModel
