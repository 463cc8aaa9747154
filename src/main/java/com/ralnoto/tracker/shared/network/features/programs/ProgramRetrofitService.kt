package com.ralnoto.tracker.shared.network.features.programs

import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantRequestBody
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramSessionModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Programmes, their sessions and the user's participants. The one-argument getters take a whole
 * link (a "next" link of an earlier page); the others take a link or a server path without its
 * leading slash (both resolve against the base URL) and query parameters.
 */
interface ProgramRetrofitService {

    @GET
    fun getPrograms(@Url url: String): Single<CollectionModel<ProgramModel>>

    @GET("{path}")
    fun getPrograms(
        @Path(value = "path", encoded = true) path: String?,
        @QueryMap params: Map<String, String>
    ): Single<CollectionModel<ProgramModel>>

    /** One programme: the programmes link followed by the programme id. */
    @GET("{path}/{id}")
    fun getProgram(
        @Path(value = "path", encoded = true) programsLink: String,
        @Path("id") id: String
    ): Single<ProgramModel>

    @GET
    fun getProgramSessions(@Url url: String): Single<CollectionModel<ProgramSessionModel>>

    @GET("{path}")
    fun getProgramSessions(
        @Path(value = "path", encoded = true) path: String?,
        @QueryMap params: Map<String, String>
    ): Single<CollectionModel<ProgramSessionModel>>

    @GET
    fun getProgramParticipants(@Url url: String): Single<CollectionModel<ProgramParticipantModel>>

    @GET("{path}")
    fun getProgramParticipants(
        @Path(value = "path", encoded = true) path: String?,
        @QueryMap params: Map<String, String>
    ): Single<CollectionModel<ProgramParticipantModel>>

    @POST("{path}")
    fun postProgramParticipant(
        @Path(value = "path", encoded = true) path: String?,
        @Body requestBody: ProgramParticipantRequestBody
    ): Completable

    @DELETE("{path}")
    fun deleteProgramParticipant(@Path(value = "path", encoded = true) path: String?): Completable
}
