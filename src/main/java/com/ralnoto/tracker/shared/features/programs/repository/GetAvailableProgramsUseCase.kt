/*
 * A single-method use case that unpacks a (type, categories) pair and forwards it to
 * ProgramsSectionRepository.getAvailablePrograms.
 */
package com.ralnoto.tracker.shared.features.programs.repository

import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.features.programs.domain.ProgramCategory
import com.ralnoto.tracker.shared.features.programs.domain.ProgramType
import io.reactivex.Single

class GetAvailableProgramsUseCase(
    private val programsSectionRepository: ProgramsSectionRepository
) {

    /**
     * params:
     *  - 1st: programType
     *  - 2nd: list of categories
     */
    fun execute(
        params: Pair<ProgramType, List<ProgramCategory>>
    ): Single<DomainModelCollection> {
        // includePastPrograms is not passed, so the interface default of false applies and the
        // past-programs query is not made.
        return programsSectionRepository.getAvailablePrograms(
            programType = params.first,
            programCategories = params.second
        )
        .doOnDispose { }
    }
}
