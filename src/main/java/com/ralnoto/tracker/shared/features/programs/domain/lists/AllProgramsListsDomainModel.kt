/*
 * Pairs the upcoming and past program lists so both travel as one domain model.
 */
package com.ralnoto.tracker.shared.features.programs.domain.lists

import app.domain.model.DomainModel

data class AllProgramsListsDomainModel(
    val upcomingPrograms: ProgramsListDomainModel,
    val pastPrograms: ProgramsListDomainModel
): DomainModel
