/*
 * Loads the first page of both upcoming and past programs and pairs them into one result; both
 * requests start fresh because refresh resets each list's paging cursor.
 */
package com.ralnoto.tracker.shared.features.programslist

import com.ralnoto.tracker.shared.features.programs.domain.lists.AllProgramsListsDomainModel
import com.ralnoto.tracker.shared.features.programs.domain.lists.ProgramsListDomainModel

import io.reactivex.Single

class GetAllProgramsUseCase(private val programsListRepository: ProgramsListRepository) {
    private fun combine(
        upcoming: ProgramsListDomainModel,
        past: ProgramsListDomainModel
    ): AllProgramsListsDomainModel {
        return AllProgramsListsDomainModel(
            upcomingPrograms = upcoming,
            pastPrograms = past
        )
    }

    /**
     * zipWith emits only after both Singles succeed; an error from either fails the whole result.
     */
    fun execute(limit: Int): Single<AllProgramsListsDomainModel> =
        programsListRepository.getUpcomingPrograms(limit, refresh = true)
            .zipWith(
                programsListRepository.getPastPrograms(limit, refresh = true),
                ::combine
            )
}
