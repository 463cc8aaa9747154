/*
 * Fetches upcoming programs page by page from the repository.
 */
package com.ralnoto.tracker.shared.features.programslist

import com.ralnoto.tracker.shared.features.programs.domain.lists.ProgramsListDomainModel

import io.reactivex.Single

class GetUpcomingProgramsUseCase(private val programsListRepository: ProgramsListRepository) {
    /**
     * Without refresh, the next page follows the last one.
     */
    fun execute(limit: Int): Single<ProgramsListDomainModel> =
        programsListRepository.getUpcomingPrograms(limit)
}
