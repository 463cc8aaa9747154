/*
 * Reads and changes program, program-session, participant and catalog-URI data over REST by
 * following hypermedia links. Each public method starts from the root resource, either directly or
 * through getUserProgramParticipants. It looks up a named relation in the resource's links, turns
 * that href into a relative URL with LinkUrl and calls a Retrofit service with it, chaining the
 * steps with RxJava. getUserProgramSessions combines the pieces: the user's participant records
 * give program ids, those programs are filtered by type, and only the sessions of the programs
 * that remain are fetched. Apart from the lazily created program service, no state survives
 * between calls, so every call requests the root again.
 */
package com.ralnoto.tracker.shared.network.features.programs

import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.shared.features.sessions.SessionsDataSource
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantRequestBody
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramSessionModel
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.ObjectModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import app.network.client.RetrofitClientManager
import app.network.paging.findLinkHref
import app.network.paging.joinNonEmpty
import app.network.paging.paginateCollection
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers

/**
 * Implements the SessionsDataSource operations. The companion helpers take this instance as the
 * repository parameter so they can reach the private programRetrofitService.
 */
class ProgramRepository : SessionsDataSource {

    /**
     * The Retrofit service is created only on the first read of programRetrofitService. Kotlin's
     * default lazy is synchronized, so concurrent first reads on io threads share one instance.
     */
    private val programRetrofitServiceHolder = lazy {
        val retrofit = RetrofitClientManager.getRetrofit()
        retrofit.create(ProgramRetrofitService::class.java)
    }

    private val programRetrofitService: ProgramRetrofitService
        get() = programRetrofitServiceHolder.value

    private fun getPrograms(
        programIds: List<String>,
        type: String
    ): Single<CollectionModel<ProgramModel>> {
        val joinedIds = programIds.joinNonEmpty()

        // When joining the ids gives null or an empty string, no request is sent and the caller
        // gets a Single that already holds an empty collection.
        return if (joinedIds.isNullOrEmpty()) {
            Single.just(CollectionModel.empty())
        } else {
            // These query parameters go only on the first-page request built from the root link.
            // The lambda handed to paginateCollection below fetches by URL alone, without this
            // map.
            val extraParams = mapOf(
                "ids" to joinedIds,
                "types" to type,
                "limit" to "250"
            )

            val service = RetrofitClientManager.getLegacyComponent().rootService
            val rootRequest = service.getRoot(2)

            val firstPageRequest = rootRequest.flatMap { root: RootModel ->
                fetchProgramsFromRootLink(extraParams, root)
            }

            // paginateCollection receives the first-page Single plus a lambda that fetches a
            // program collection by URL. The whole chain is then moved to the io scheduler.
            firstPageRequest.paginateCollection { url ->
                programRetrofitService.getPrograms(url)
            }.subscribeOn(Schedulers.io())
        }
    }

    private fun fetchProgramsFromRootLink(
        extraParams: Map<String, String>,
        rootModel: RootModel
    ): SingleSource<CollectionModel<ProgramModel>> {
        // If the root has no programs link, the null href is passed on to toRelative as it
        // is.
        val programsLink = rootModel.links?.findLinkHref("http://fenveria.com/rels#programs")
        val programsUrl = LinkUrl.toRelative(programsLink)

        return programRetrofitService.getPrograms(
            programsUrl,
            extraParams
        )
    }

    /**
     * Has the same shape as getPrograms, but with no type parameter and no subscribeOn. It
     * therefore runs on the scheduler of the chain that subscribes to it. In this class that chain
     * is getUserProgramSessions, which is subscribed on io.
     */
    private fun getRootProgramSessions(
        programSessionIds: List<String>
    ): Single<CollectionModel<ProgramSessionModel>> {
        val joinedIds = programSessionIds.joinNonEmpty()

        return if (joinedIds.isNullOrEmpty()) {
            Single.just(CollectionModel.empty())
        } else {
            val extraParams = mapOf(
                "ids" to joinedIds,
                "limit" to "250"
            )

            val service = RetrofitClientManager.getLegacyComponent().rootService
            val rootRequest = service.getRoot(2)

            val firstPageRequest = rootRequest.flatMap { root: RootModel ->
                fetchProgramSessionsFromRootLink(extraParams, root)
            }

            firstPageRequest.paginateCollection { url ->
                programRetrofitService.getProgramSessions(url)
            }
        }
    }

    private fun fetchProgramSessionsFromRootLink(
        extraParams: Map<String, String>,
        rootModel: RootModel
    ): SingleSource<CollectionModel<ProgramSessionModel>> {
        val sessionsLink = rootModel.links?.findLinkHref("http://fenveria.com/rels#programsessions")
        val sessionsUrl = LinkUrl.toRelative(sessionsLink)

        return programRetrofitService.getProgramSessions(
            sessionsUrl,
            extraParams
        )
    }

    /**
     * Runs three steps in order: load the root, load the user resource it links to, then POST a
     * participant to the user's participants link. If any step fails, the Completable errors and
     * the later steps never run.
     */
    override fun joinProgramSession(programSessionId: String, programId: String?): Completable {
        val service = RetrofitClientManager.getLegacyComponent().rootService
        val rootRequest = service.getRoot(2)

        return rootRequest
            .flatMap { root: RootModel ->
                fetchUserFromRoot(root)
            }
            .flatMapCompletable { user: UserModel ->
                postParticipantForUser(
                    programId,
                    programSessionId,
                    this,
                    user
                )
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The participants link is read from the user resource, not from the root, so this method
     * always costs a root request and a user request before the first participant page.
     */
    override fun getUserProgramParticipants(): Single<CollectionModel<ProgramParticipantModel>> {
        val extraParams = mapOf("limit" to "250")

        val service = RetrofitClientManager.getLegacyComponent().rootService
        val rootRequest = service.getRoot(2)

        // Only the first request carries the limit parameter. paginateCollection then gets a
        // lambda that fetches participants by URL alone.
        val firstPageRequest = rootRequest
            .flatMap { root: RootModel ->
                fetchUserFromRootLink(root)
            }
            .flatMap { user: UserModel ->
                fetchParticipantsForUser(this, extraParams, user)
            }

        return firstPageRequest.paginateCollection { url ->
            programRetrofitService.getProgramParticipants(url)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Asks for a single id and keeps only the first item of the returned collection. An empty
     * collection becomes an error through requireProgram.
     */
    override fun getProgram(id: String): Single<ProgramModel> {
        val extraParams = mapOf("ids" to id)

        val service = RetrofitClientManager.getLegacyComponent().rootService
        val rootRequest = service.getRoot(2)

        val programsRequest = rootRequest.flatMap { root: RootModel ->
            fetchProgramsFromRoot(this, extraParams, root)
        }

        return programsRequest
            .map { response ->
                requireProgram(id, response)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Unlike joinProgramSession, this reads the participants link from the root resource.
     * LinkUrl.join appends the participant id to that link to form the DELETE target.
     */
    override fun leaveProgramSession(programParticipantId: String): Completable {
        val service = RetrofitClientManager.getLegacyComponent().rootService
        val rootRequest = service.getRoot(2)

        return rootRequest
            .flatMapCompletable { root: RootModel ->
                deleteParticipantFromRoot(this, programParticipantId, root)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Makes two hops: the root gives the catalog root, and the catalog root's caturis link is
     * queried with key as a parameter. The first match is returned, or the Single fails through
     * requireCatalogUri.
     */
    override fun getCatalogUri(key: String): Single<CatalogUriModel> {
        val extraParams = mapOf("key" to key)

        val service = RetrofitClientManager.getLegacyComponent().rootService
        val rootRequest = service.getRoot(2)

        val catalogRootRequest = rootRequest.flatMap { root: RootModel ->
            fetchCatalogRoot(root)
        }

        val catalogUriRequest = catalogRootRequest.flatMap { catalogRoot: CatalogRootModel ->
            fetchCatalogUri(extraParams, catalogRoot)
        }

        return catalogUriRequest
            .map { response ->
                requireCatalogUri(key, response)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Waits for the participant list first, because the program ids and session ids it holds
     * decide which programs and sessions are requested next.
     */
    override fun getUserProgramSessions(type: String): Single<CollectionModel<ProgramSessionModel>> {
        val participantsRequest = getUserProgramParticipants()

        return participantsRequest
            .flatMap { collection ->
                fetchProgramsForType(this, type, collection)
            }
            .subscribeOn(Schedulers.io())
    }

    override fun getProgramSession(id: String): Single<ProgramSessionModel> {
        val extraParams = mapOf("ids" to id)

        val service = RetrofitClientManager.getLegacyComponent().rootService
        val rootRequest = service.getRoot(2)

        val programSessionsRequest = rootRequest.flatMap { root: RootModel ->
            fetchProgramSessionsFromRoot(this, extraParams, root)
        }

        return programSessionsRequest
            .map { response ->
                requireProgramSession(id, response)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Emits true when the root's programs link yields a non-null, non-empty relative URL. If the
     * root request fails, that error reaches the subscriber instead of becoming false.
     */
    override fun isProgramsFeatureAvailable(): Single<Boolean> {
        val service = RetrofitClientManager.getLegacyComponent().rootService
        val rootRequest = service.getRoot(2)

        return rootRequest.flatMap { root: RootModel ->
            hasProgramsLink(root)
        }
    }

    companion object {
        private fun hasProgramsLink(
            rootModel: RootModel
        ): SingleSource<Boolean> {
            val programsLink = rootModel.links?.findLinkHref("http://fenveria.com/rels#programs")
            val programsUrl = LinkUrl.toRelative(programsLink)
            return Single.just(!programsUrl.isNullOrEmpty())
        }

        private fun fetchUserFromRoot(
            root: RootModel
        ): SingleSource<UserModel> {
            // Fetches the user through the legacy general service rather than the program service.
            val userLink = root.links?.findLinkHref("http://fenveria.com/rels#user")
            val userUrl = LinkUrl.toRelative(userLink)

            val generalService = RetrofitClientManager.getLegacyComponent().generalRetrofitService
            return generalService.getUser(userUrl)
        }

        private fun postParticipantForUser(
            programId: String?,
            programSessionId: String,
            repository: ProgramRepository,
            user: UserModel
        ): CompletableSource {
            val participantsLink = user.links?.findLinkHref("http://fenveria.com/rels#programparticipants")
            val participantsUrl = LinkUrl.toRelative(participantsLink)

            // programId may be null and is put into the program reference as it is. The session
            // reference always has the type "programsession".
            val requestBody = ProgramParticipantRequestBody(
                ObjectModel(
                    programId,
                    "program"
                ),
                ProgramParticipantModel.ProgramParticipantProgramSessionModel(
                    programSessionId,
                    "programsession"
                )
            )

            val service = repository.programRetrofitService
            val postRequest = service.postProgramParticipant(
                participantsUrl,
                requestBody
            )
            return postRequest
        }

        private fun fetchUserFromRootLink(
            rootModel: RootModel
        ): SingleSource<UserModel> {
            val userLink = rootModel.links?.findLinkHref("http://fenveria.com/rels#user")
            val userUrl = LinkUrl.toRelative(userLink)

            val generalService = RetrofitClientManager.getLegacyComponent().generalRetrofitService
            return generalService.getUser(userUrl)
        }

        private fun fetchParticipantsForUser(
            repository: ProgramRepository,
            extraParams: Map<String, String>,
            user: UserModel
        ): SingleSource<CollectionModel<ProgramParticipantModel>> {
            // Reads the participants link from the user resource, matching the link that
            // postParticipantForUser posts to.
            val participantsLink = user.links?.findLinkHref("http://fenveria.com/rels#programparticipants")
            val participantsUrl = LinkUrl.toRelative(participantsLink)

            val service = repository.programRetrofitService
            return service.getProgramParticipants(
                participantsUrl,
                extraParams
            )
        }

        private fun fetchProgramsFromRoot(
            repository: ProgramRepository,
            extraParams: Map<String, String>,
            root: RootModel
        ): Single<CollectionModel<ProgramModel>> {
            val programService = repository.programRetrofitService
            val programsLink = root.links?.findLinkHref("http://fenveria.com/rels#programs")
            val programsUrl = LinkUrl.toRelative(programsLink)

            return programService.getPrograms(
                programsUrl,
                extraParams
            )
        }

        /**
         * error() throws IllegalStateException inside map, and RxJava delivers it as onError. For
         * example, id 42 with empty data fails with "Could not find program with id: 42". The
         * first item is returned whatever id it carries.
         */
        private fun requireProgram(
            id: String,
            response: CollectionModel<ProgramModel>
        ): ProgramModel {
            val program = response.data.firstOrNull()
                ?: error("Could not find program with id: $id")
            return program
        }

        private fun deleteParticipantFromRoot(
            repository: ProgramRepository,
            programParticipantId: String,
            root: RootModel
        ): CompletableSource {
            // This participants link comes from the root, whereas joining and listing use the link
            // on the user resource.
            val participantsLink = root.links?.findLinkHref("http://fenveria.com/rels#programparticipants")
            val participantsUrl = LinkUrl.toRelative(participantsLink)

            val service = repository.programRetrofitService
            val deleteRequest = service.deleteProgramParticipant(
                LinkUrl.join(participantsUrl, programParticipantId)
            )
            return deleteRequest
        }

        private fun fetchCatalogRoot(
            root: RootModel
        ): SingleSource<CatalogRootModel> {
            val catalogLink = root.links?.findLinkHref("http://fenveria.com/rels#catalog")
            val catalogUrl = LinkUrl.toRelative(catalogLink)

            val catalogService = RetrofitClientManager.getLegacyComponent().catalogService
            return catalogService.getCatalogRoot(catalogUrl)
        }

        private fun fetchCatalogUri(
            extraParams: Map<String, String>,
            catalogRoot: CatalogRootModel
        ): SingleSource<CollectionModel<CatalogUriModel>> {
            // The caturis link is looked up on the catalog root fetched earlier, not on the main
            // root.
            val caturisLink = catalogRoot.links?.findLinkHref("http://fenveria.com/rels#caturis")
            val caturisUrl = LinkUrl.toRelative(caturisLink)

            val catalogService = RetrofitClientManager.getLegacyComponent().catalogService
            val catalogUriRequest = catalogService.getCatalogUri(
                caturisUrl,
                extraParams
            )
            return catalogUriRequest
        }

        private fun requireCatalogUri(
            key: String,
            response: CollectionModel<CatalogUriModel>
        ): CatalogUriModel {
            // Works like requireProgram: an empty collection turns into an onError that carries
            // the key.
            val catalogUri = response.data.firstOrNull()
                ?: error("Could not find catalog uri with key: $key")
            return catalogUri
        }

        private fun fetchProgramSessionsFromRoot(
            repository: ProgramRepository,
            extraParams: Map<String, String>,
            root: RootModel
        ): Single<CollectionModel<ProgramSessionModel>> {
            val programService = repository.programRetrofitService
            val programSessionsLink = root.links?.findLinkHref("http://fenveria.com/rels#programsessions")
            val programSessionsUrl = LinkUrl.toRelative(programSessionsLink)

            return programService.getProgramSessions(
                programSessionsUrl,
                extraParams
            )
        }

        private fun requireProgramSession(
            id: String,
            response: CollectionModel<ProgramSessionModel>
        ): ProgramSessionModel {
            // Works like requireProgram: only the first item is used, and an empty collection
            // fails the Single.
            val programSession = response.data.firstOrNull()
                ?: error("Could not find program session with id: $id")
            return programSession
        }

        /**
         * The program ids are the keys of the grouping map, so each program is requested once even
         * when the user takes part in several of its sessions.
         */
        private fun fetchProgramsForType(
            repository: ProgramRepository,
            type: String,
            collection: CollectionModel<ProgramParticipantModel>
        ): SingleSource<CollectionModel<ProgramSessionModel>> {
            val programIdsToSessionIds = getProgramIdsToSessionIds(collection)
            val programIds = programIdsToSessionIds.keys.toList()

            val sessionsResponse: Single<CollectionModel<ProgramSessionModel>> = if (programIds.isEmpty()) {
                // No program ids, so there is nothing to request
                Single.just(CollectionModel.empty())
            } else {
                // getPrograms sends the type filter with the ids, so the programs it returns
                // decide which programs' sessions are kept.
                val programsResponse = repository.getPrograms(programIds, type)

                programsResponse.flatMap { response ->
                    filterProgramsBySessions(
                        programIdsToSessionIds,
                        repository,
                        response
                    )
                }
            }
            return sessionsResponse
        }

        private fun filterProgramsBySessions(
            programIdsToSessionIdsMap: Map<String, List<String>>,
            repository: ProgramRepository,
            programsByType: CollectionModel<ProgramModel>
        ): SingleSource<CollectionModel<ProgramSessionModel>> {
            val programsByTypeData = programsByType.data
            // If no program of the requested type comes back, the session request is skipped and
            // an empty collection is emitted.
            val sessionsResponse: Single<CollectionModel<ProgramSessionModel>> = if (programsByTypeData.isNullOrEmpty()) {
                Single.just(CollectionModel.empty())
            } else {
                // Keeps only the map entries whose program id appears among the returned programs.
                // For example, with map {A:[s1,s2], B:[s3]} and returned programs [A], the result
                // is {A:[s1,s2]}. The list of returned ids is rebuilt for every entry.
                val includedPrograms = mapOf(
                    *programIdsToSessionIdsMap
                        .filter { (programId, _) ->
                            programsByTypeData.mapNotNull { program -> program?.id }
                                .contains(programId)
                        }
                        .toList()
                        .toTypedArray()
                )

                // The session lists of the kept programs are flattened into one id list, such as
                // [s1, s2]. Duplicate session ids coming from the grouping are not removed here.
                repository.getRootProgramSessions(
                    includedPrograms.values.flatten()
                )
            }
            return sessionsResponse
        }

        // Maps each program id to the ids of the sessions the user takes part in
        private fun getProgramIdsToSessionIds(
            collection: CollectionModel<ProgramParticipantModel>
        ): Map<String, List<String>> {
            // A participant is dropped when either its session id or its object id is missing. For
            // example, (s1,A), (s2,A), (s3,B) and (s4,no object) give {A:[s1,s2], B:[s3]}. Entries
            // keep the order in which they were first seen.
            return collection.data
                .mapNotNull { participant ->
                    participant?.programSession?.id?.let { sessionId ->
                        participant?.`object`?.id?.let { programId ->
                            programId to sessionId
                        }
                    }
                }
                .groupBy({ it.first }, { it.second })
        }
    }
}
