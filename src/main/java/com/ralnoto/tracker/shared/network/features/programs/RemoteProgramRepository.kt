/*
 * Fetches programs, their sessions, the user's program participations and catalog entries from a
 * link-driven API, returning RxJava Singles. Program, participant and catalog lookups first load
 * the root document and read a link relation from its links, so that root fetch always comes
 * before the real request. Session listings instead start from a link carried by the given
 * ProgramModel. Some listings hand the first page to paginateCollection along with a function that
 * loads another page from a link, while searchPrograms and getProgramsByType return one page and
 * take the next link back from the caller. Query filters are string maps built per call, with the
 * current UTC time as the date bound.
 */
package com.ralnoto.tracker.shared.network.features.programs

import app.network.paging.findLinkHref
import app.network.paging.paginateCollection
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.NullableBox
import com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramSessionModel
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers

/**
 * Implements ProgramsDataSource over three Retrofit services. The private helpers take the
 * repository as a parameter, and callers always pass this, so they reach the same service
 * instances.
 */
class RemoteProgramRepository(
    private val rootRetrofitService: RootRetrofitService,
    private val catalogRetrofitService: CatalogRetrofitService,
    private val programRetrofitService: ProgramRetrofitService,
) : ProgramsDataSource {

    /**
     * No-argument constructor that takes the root and catalog services from the legacy component
     * and creates ProgramRetrofitService from the shared Retrofit instance, so callers need not
     * supply services.
     */
    constructor() : this(
        RetrofitClientManager.getLegacyComponent().rootService,
        RetrofitClientManager.getLegacyComponent().catalogService,
        RetrofitClientManager.getRetrofit().create(ProgramRetrofitService::class.java)
    )

    // Programs

    override fun getProgramsByType(
        nextLink: String?,
        type: String,
        categories: List<String>,
        limit: Int
    ): Single<CollectionModel<ProgramModel>> {
        // Reads the root through the legacy component's rootService rather than the injected
        // rootRetrofitService, so a service passed to the primary constructor is not used for this
        // step.
        return RetrofitClientManager
            .getLegacyComponent()
            .rootService
            .getRoot(2)
            .flatMap {
                // With no nextLink this sends the upcoming-program filters; with one, the link is
                // requested as is and type, limit and categories are not sent again.
                fetchProgramsFrom(nextLink, type, limit, categories, this, it)
            }
    }

    override fun getUserProgramParticipants(): Single<CollectionModel<ProgramParticipantModel>> {
        // Asks for up to 250 participants per page; further pages come from the lambda below,
        // using whatever link paginateCollection passes it.
        val queryMap: Map<String, String> = mapOf(
            "limit" to "250"
        )

        // Order is root, then the user found through the root's user link, then the first
        // participants page found through the user's link. subscribeOn moves subscription of the
        // whole chain, paging included, onto the IO scheduler, which only this method does.
        return (RetrofitClientManager
                .getLegacyComponent()
                .rootService
                .getRoot(2)
                .flatMap { fetchUser(it) }
                .flatMap { fetchParticipants(this, queryMap, it) }
        ).paginateCollection<ProgramParticipantModel>() { programRetrofitService.getProgramParticipants(it) }.subscribeOn(Schedulers.io())
    }

    override fun getProgramById(id: String): Single<ProgramModel> {
        // If the root has no programs link, fetchProgram returns null, which RxJava's flatMap
        // turns into a NullPointerException error; no fallback here catches it.
        return rootRetrofitService.getRoot(2).flatMap {
            fetchProgram(this, id, it)
        }
    }

    /**
     * Sends the current UTC time as endFrom, excludes deleted sessions and asks for 250 per page.
     * Missing links or a missing session link give an empty collection, but an empty-string href
     * is still requested.
     */
    override fun getProgramSessions(programModel: ProgramModel): Single<CollectionModel<ProgramSessionModel>> {
        return programModel.links
            ?.let { it.findLinkHref("http://fenveria.com/rels#programsessions") }
            ?.let {
                (programRetrofitService.getProgramSessions(
                        it,
                        mapOf(
                            "endFrom" to DateUtil.formatNowUtc(),
                            "limit" to "250",
                            "deleted" to "false"
                        )
                    )
                ).paginateCollection<ProgramSessionModel>() { next -> programRetrofitService.getProgramSessions(next) }
            } ?: Single.just(CollectionModel.empty<ProgramSessionModel>())
    }

    /**
     * Same as getProgramSessions except the current time goes in endBefore instead of endFrom; the
     * fallback for a missing link is the same.
     */
    override fun getProgramSessionSchedule(programModel: ProgramModel): Single<CollectionModel<ProgramSessionModel>> {
        return programModel.links
            ?.let { it.findLinkHref("http://fenveria.com/rels#programsessions") }
            ?.let {
                (programRetrofitService.getProgramSessions(
                        it,
                        mapOf(
                            "endBefore" to DateUtil.formatNowUtc(),
                            "limit" to "250",
                            "deleted" to "false"
                        )
                    )
                ).paginateCollection<ProgramSessionModel>() { next -> programRetrofitService.getProgramSessions(next) }
            } ?: Single.just(CollectionModel.empty<ProgramSessionModel>())
    }

    /**
     * Sends no date filter at all. Here .let runs on a possibly null href and isNullOrEmpty treats
     * an empty href like a missing one, returning a collection built with the constructor rather
     * than CollectionModel.empty.
     */
    override fun getProgramSessionHistory(programModel: ProgramModel): Single<CollectionModel<ProgramSessionModel>> {
        return programModel.links
            ?.let { it.findLinkHref("http://fenveria.com/rels#programsessions") }
            .let { link ->
                if (link.isNullOrEmpty()) {
                    Single.just(CollectionModel<ProgramSessionModel>())
                } else {
                    (programRetrofitService.getProgramSessions(
                        link,
                        mapOf("limit" to "250", "deleted" to "false")
                    )).paginateCollection() {
                        programRetrofitService.getProgramSessions(it)
                    }
                }
            }
    }

    /**
     * Resolves true when the first page of programs of this type and categories that ended before
     * now is non-empty; no deleted filter is sent.
     */
    override fun isPastProgramAvailable(
        type: String,
        categories: List<String>
    ): Single<Boolean> {
        return RetrofitClientManager
            .getLegacyComponent()
            .rootService
            .getRoot(2)
            .flatMap {
                fetchPastProgramsCheck(type, categories, this, it)
            }
    }

    // Looks up the catalog entry for the program's URI; any failure yields an empty box.
    override fun getCatalogUri(programModel: ProgramModel): Single<NullableBox<CatalogUriModel>> {
        // A program without a uri never touches the network. If the root lacks a catalog link, or
        // the catalog root lacks its URI-search link, the helpers return null, flatMap turns that
        // into an error, and emptyOnError reports it and yields an empty box.
        return programModel.uri?.let { uri ->
            return@let rootRetrofitService.getRoot(2)
                .flatMap { fetchCatalogUris(this, uri, it) }
                .onErrorReturn { emptyOnError(it) }
        } ?: Single.just(NullableBox<CatalogUriModel>())
    }

    override fun searchPrograms(
        nextLink: String?,
        type: String,
        categories: List<String>,
        limit: Int
    ): Single<CollectionModel<ProgramModel>> {
        // Same single-page contract as getProgramsByType, but the first page filters with
        // endBefore set to now instead of endFrom.
        return RetrofitClientManager
            .getLegacyComponent()
            .rootService
            .getRoot(2)
            .flatMap {
                fetchProgramsPage(nextLink, type, limit, categories, this, it)
            }
    }

    override fun getAllPrograms(
        type: String,
        categories: List<String>
    ): Single<CollectionModel<ProgramModel>> {
        // Unlike the caller-paged methods, this asks for 250 per request and lets
        // paginateCollection fetch further pages itself.
        return RetrofitClientManager
            .getLegacyComponent()
            .rootService
            .getRoot(2)
            .flatMap { fetchProgramsByType(type, categories, this, it) }
    }

    /**
     * Reports the error before swallowing it, so catalog lookup failures still reach ErrorReporter
     * while callers see only an empty box.
     */
    private fun emptyOnError(it: Throwable): NullableBox<CatalogUriModel> {
        ErrorReporter.logException(it)
        return NullableBox()
    }

    /**
     * The user href is passed through LinkUrl.toRelativeUrl before the request; a root without
     * links hands it null.
     */
    private fun fetchUser(rootModel: RootModel): SingleSource<UserModel> {
        return RetrofitClientManager
            .getLegacyComponent()
            .generalRetrofitService
            .getUser(
                LinkUrl.toRelativeUrl(
                    rootModel.links?.let {
                        it.findLinkHref("http://fenveria.com/rels#user")
                    }
                )
            )
    }

    /**
     * Requests the first participants page from the user's participants link, made relative, with
     * the caller's query map.
     */
    private fun fetchParticipants(
        repository: RemoteProgramRepository,
        queryMap: Map<String, String>,
        userModel: UserModel
    ) = repository
        .programRetrofitService
        .getProgramParticipants(
            LinkUrl.toRelativeUrl(
                userModel.links?.let {
                    it.findLinkHref("http://fenveria.com/rels#programparticipants")
                }
            ), queryMap
        )

    private fun fetchCatalogUris(
        repository: RemoteProgramRepository,
        url: String,
        rootModel: RootModel,
    ): Single<NullableBox<CatalogUriModel>>? {
        return rootModel.links
            ?.let { it.findLinkHref("http://fenveria.com/rels#catalog") }
            ?.let {
                // The catalog root must be loaded first because the URI-search link is on it, not
                // on the main root.
                repository.catalogRetrofitService
                    .getCatalogRoot(it)
                    .flatMap { catalogRoot ->
                        fetchCatalogUriByKey(url, repository, catalogRoot)
                    }
            }
    }

    private fun fetchCatalogUriByKey(
        url: String,
        repository: RemoteProgramRepository,
        catalogRoot: CatalogRootModel
    ): SingleSource<NullableBox<CatalogUriModel>>? {
        return catalogRoot.links
            ?.let { it.findLinkHref("http://fenveria.com/rels#caturis") }
            ?.let {
                // Searches with key equal to the program's uri and limit 1, so at most the first
                // match is put in the box.
                repository
                    .catalogRetrofitService
                    .getCatalogUri(
                        it, mapOf(
                            "key" to url,
                            "limit" to "1"
                        )
                    )
                    .map(::firstUriOptional)
            }
    }

    /**
     * When data is empty, firstOrNull gives null, so the box comes out empty, the same result as
     * the error path.
     */
    private fun firstUriOptional(uriCollection: CollectionModel<CatalogUriModel>): NullableBox<CatalogUriModel> {
        return NullableBox(uriCollection.data.firstOrNull())
    }

    private fun fetchProgram(
        repository: RemoteProgramRepository,
        id: String,
        rootModel: RootModel
    ) = rootModel.links
        ?.let { it.findLinkHref("http://fenveria.com/rels#programs") }
        ?.let {
            repository.programRetrofitService.getProgram(it, id)
        }

    private fun fetchProgramsFrom(
        nextLink: String?,
        type: String,
        limit: Int,
        categories: List<String>,
        repository: RemoteProgramRepository,
        rootModel: RootModel,
    ) =
        if (nextLink.isNullOrEmpty()) {
            repository.programRetrofitService.getPrograms(
                LinkUrl.toRelativeUrl(
                    rootModel.links?.let {
                        it.findLinkHref("http://fenveria.com/rels#programs")
                    }
                ), mutableMapOf(
                    "showTimeBefore" to DateUtil.formatNowUtc(),
                    "endFrom" to DateUtil.formatNowUtc(),
                    "statuses" to "ready,dismissed",
                    "deleted" to "false",
                    "types" to type,
                    "limit" to limit.toString()
                ).apply {
                    // Categories are joined with commas, for example ["a", "b"] becomes "a,b"; an
                    // empty list leaves the key out instead of sending an empty value.
                    if (categories.isNotEmpty()) {
                        put("categories", categories.joinToString(separator = ","))
                    }
                }
            )
        } else {
            repository.programRetrofitService.getPrograms(nextLink)
        }

    private fun fetchPastProgramsCheck(
        type: String,
        categories: List<String>,
        repository: RemoteProgramRepository,
        rootModel: RootModel,
    ): SingleSource<Boolean> {
        // Limit 1 keeps the response to a single item, since only whether any program exists
        // matters.
        return repository.programRetrofitService.getPrograms(
            LinkUrl.toRelativeUrl(
                rootModel.links?.let {
                    it.findLinkHref("http://fenveria.com/rels#programs")
                }
            ),
            mutableMapOf(
                "endBefore" to DateUtil.formatNowUtc(),
                "statuses" to "ready,dismissed",
                "types" to type,
                "limit" to "1"
            ).apply {
                if (categories.isNotEmpty()) {
                    put("categories", categories.joinToString(separator = ","))
                }
            })
            .flatMap {
                hasProgramData(it)
            }
    }

    /**
     * Null data counts as no programs, so a missing list resolves false instead of failing.
     */
    private fun hasProgramData(it: CollectionModel<ProgramModel>): SingleSource<Boolean> {
        return Single.just(!it.data.isNullOrEmpty())
    }

    private fun fetchProgramsPage(
        nextLink: String?,
        type: String,
        limit: Int,
        categories: List<String>,
        repository: RemoteProgramRepository,
        rootModel: RootModel,
    ): SingleSource<CollectionModel<ProgramModel>>? {
        // Same shape as fetchProgramsFrom; the only difference is endBefore in place of endFrom on
        // the first page.
        return if (nextLink.isNullOrEmpty()) {
            repository.programRetrofitService.getPrograms(
                LinkUrl.toRelativeUrl(
                    rootModel.links?.let {
                        it.findLinkHref("http://fenveria.com/rels#programs")
                    }
                ), mutableMapOf(
                    "showTimeBefore" to DateUtil.formatNowUtc(),
                    "endBefore" to DateUtil.formatNowUtc(),
                    "statuses" to "ready,dismissed",
                    "deleted" to "false",
                    "types" to type,
                    "limit" to limit.toString()
                ).apply {
                    if (categories.isNotEmpty()) {
                        put("categories", categories.joinToString(separator = ","))
                    }
                }
            )
        } else {
            repository.programRetrofitService.getPrograms(nextLink)
        }
    }

    private fun fetchProgramsByType(
        type: String,
        categories: List<String>,
        repository: RemoteProgramRepository,
        rootModel: RootModel
    ): SingleSource<CollectionModel<ProgramModel>> {
        // No deleted filter is sent here, unlike the single-page queries, and importanceBefore is
        // always the same fixed string.
        return (repository.programRetrofitService.getPrograms(
                LinkUrl
                    .toRelativeUrl(
                        rootModel.links?.let {
                            it.findLinkHref("http://fenveria.com/rels#programs")
                        }
                    ),
                mutableMapOf(
                    "showTimeBefore" to DateUtil.formatNowUtc(),
                    "statuses" to "ready,dismissed",
                    "types" to type,
                    "importanceBefore" to "9999",
                    "limit" to "250"
                ).apply {
                    if (categories.isNotEmpty()) {
                        put("categories", categories.joinToString(separator = ","))
                    }
                }
            )
        ).paginateCollection() { link -> repository.programRetrofitService.getPrograms(link) }
    }
}
