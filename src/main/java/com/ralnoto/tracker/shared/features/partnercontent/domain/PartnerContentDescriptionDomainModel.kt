/*
 * Pairs an available program with its resolved sessions, which the mapper turns into header and
 * session items.
 */
package com.ralnoto.tracker.shared.features.partnercontent.domain

import app.domain.model.DomainModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramDomainModel

data class PartnerContentDescriptionDomainModel(
    val program: ProgramDomainModel.AvailableProgram,
    val sessions: PartnerContentSessionsDomainModel,
) : DomainModel
