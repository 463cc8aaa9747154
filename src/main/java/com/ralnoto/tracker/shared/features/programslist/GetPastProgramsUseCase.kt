/*
 * Fetches past programs a page at a time through the repository.
 */
package com.ralnoto.tracker.shared.features.programslist

import com.ralnoto.tracker.shared.features.programs.domain.lists.ProgramsListDomainModel

import io.reactivex.Single

class GetPastProgramsUseCase(private val programsListRepository: ProgramsListRepository) {
    /**
     * Refresh defaults to false, so paging continues.
     */
    fun execute(limit: Int): Single<ProgramsListDomainModel> =
        programsListRepository.getPastPrograms(limit)
}
