/*
 * Declares the Rx reads for programs that the repository layer builds on: lookup by id, the user's
 * participations, a program's catalog URI, three session lists, and listing or paging programs by
 * type with filters. Each call returns a Single that emits one result or an error, so callers
 * chain with map and flatMap. The catalog URI comes wrapped in NullableBox, so a missing URI
 * arrives as a value rather than as a null, which a Single cannot emit.
 */
package com.ralnoto.tracker.shared.features.programs.data

import com.ralnoto.tracker.legacy.utils.NullableBox
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramSessionModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single

interface ProgramsDataSource {

    fun getProgramById(programId: String): Single<ProgramModel>

    fun getUserProgramParticipants(): Single<CollectionModel<ProgramParticipantModel>>

    fun getCatalogUri(program: ProgramModel): Single<NullableBox<CatalogUriModel>>

    /**
     * The three session reads share one shape: each takes the whole ProgramModel, not an id, and
     * returns a CollectionModel of ProgramSessionModel.
     */
    fun getProgramSessions(
        program: ProgramModel
    ): Single<CollectionModel<ProgramSessionModel>>

    fun getProgramSessionSchedule(
        program: ProgramModel
    ): Single<CollectionModel<ProgramSessionModel>>

    fun getProgramSessionHistory(
        program: ProgramModel
    ): Single<CollectionModel<ProgramSessionModel>>

    /**
     * categoryIds defaults to an empty list, so callers can pass only the type;
     * ProgramsSectionRepositoryImpl calls it that way.
     */
    fun isPastProgramAvailable(programType: String, categoryIds: List<String> = listOf()): Single<Boolean>

    /**
     * Takes category names, like getProgramsByType and searchPrograms, which page from nextLink.
     */
    fun getAllPrograms(programType: String, categoryNames: List<String>): Single<CollectionModel<ProgramModel>>

    fun getProgramsByType(
        nextLink: String?,
        type: String,
        tags: List<String>,
        numberOfPrograms: Int
    ): Single<CollectionModel<ProgramModel>>

    fun searchPrograms(
        nextLink: String?,
        type: String,
        tags: List<String>,
        numberOfPrograms: Int
    ): Single<CollectionModel<ProgramModel>>

}
