/*
 * Contract for loading the programs section as a DomainModelCollection, implemented by
 * ProgramsSectionRepositoryImpl.
 */
package com.ralnoto.tracker.shared.features.programs.repository

import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.features.programs.domain.ProgramCategory
import com.ralnoto.tracker.shared.features.programs.domain.ProgramType
import io.reactivex.Single

interface ProgramsSectionRepository {

    /**
     * The defaults let callers ask by type alone, with empty categories and no past-programs
     * check.
     */
    fun getAvailablePrograms(
        programType: ProgramType,
        programCategories: List<ProgramCategory> = listOf(),
        includePastPrograms: Boolean = false
    ): Single<DomainModelCollection>

}
