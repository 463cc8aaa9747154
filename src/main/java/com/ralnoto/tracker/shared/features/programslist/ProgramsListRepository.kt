/*
 * Declares paged, cancellable access to past and upcoming program lists.
 */
package com.ralnoto.tracker.shared.features.programslist

import app.domain.core.Cancellable

import com.ralnoto.tracker.shared.features.programs.domain.lists.ProgramsListDomainModel

import io.reactivex.Single

interface ProgramsListRepository: Cancellable {
    /**
     * Refresh true restarts from the first page; false continues paging.
     */
    fun getPastPrograms(limit: Int, refresh: Boolean = false): Single<ProgramsListDomainModel>
    fun getUpcomingPrograms(limit: Int, refresh: Boolean = false): Single<ProgramsListDomainModel>
}
