/*
 * Bundles one available program with its past and upcoming session lists into the single value the
 * program details repository emits.
 */
package com.ralnoto.tracker.shared.features.programdetails

import app.domain.model.DomainModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramDomainModel
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionsDomainModel

data class ProgramDescriptionDomainModel(
    val program: ProgramDomainModel.AvailableProgram,
    val pastSessions: ProgramSessionsDomainModel,
    val upcomingSessions: ProgramSessionsDomainModel
) : DomainModel
