/*
 * Builds the partner content description for one program. It loads the program by id, then zips
 * its session history with the program's catalog link into one domain model. Each session's
 * content link is resolved through the catalog URI service. Images are picked from media lists in
 * the preferred image format. The work is subscribed on the IO scheduler.
 */
package com.ralnoto.tracker.shared.features.partnercontent.data

import api.service.CatalogUriService
import app.catalog.repository.AssetRepository
import com.ralnoto.tracker.shared.features.partnercontent.domain.PartnerContentDescriptionDomainModel
import com.ralnoto.tracker.shared.features.partnercontent.domain.PartnerContentSessionDomainModel
import com.ralnoto.tracker.shared.features.partnercontent.domain.PartnerContentSessionsDomainModel
import com.ralnoto.tracker.shared.features.partnercontent.domain.ProgramDetailsRepository
import com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource
import com.ralnoto.tracker.shared.features.programs.domain.ProgramDomainModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramType
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ProgramDetailsRepositoryImpl internal constructor(
    private val programsDataSource: ProgramsDataSource,
    private val catalogUriDataSource: CatalogUriService
) : ProgramDetailsRepository {

    /**
     * Emits the history's sessions one by one and resolves each session's catalog URI.
     * concatMapEager subscribes to all lookups at once but emits results in the original order, so
     * the list keeps the history order. A session with a null or empty uri skips the service call
     * and gets an empty string as contentUri. A failed lookup fails the whole Single. The session
     * image is the preferred image-format medium, or null when the session has no media.
     */
    private fun getProgramSessionsWithExternalLinks(program: ProgramModel): Single<PartnerContentSessionsDomainModel> =
        programsDataSource
            .getProgramSessionHistory(program)
            .map { it.data }
            .flatMapObservable { Observable.fromIterable(it) }
            .concatMapEager { session ->
                val catalogUriObservable =
                    if (session.uri.isNullOrEmpty()) Single.just("")
                    else catalogUriDataSource
                        .fetchCatalogUri(session.uri)
                        .map { it.uri }
                // Single.just(session) only carries the session into the zipper so it can be
                // combined with its resolved URI.
                Single.zip(
                    Single.just(session), catalogUriObservable
                ) { _session, catalogUri ->
                    PartnerContentSessionDomainModel(
                        id = _session.id,
                        name = _session.name,
                        description = _session.description,
                        imageUri = _session.media
                            ?.let { AssetRepository.selectMediaInPreferredFormat(it, FormatType.IMAGE_TYPE) }
                            ?.href,
                        contentUri = catalogUri,
                        icon = _session.icon
                    )
                }.toObservable()
            }
            .toList()
            .map(::PartnerContentSessionsDomainModel)

    /**
     * The session list and the program's catalog URI are combined with zip, so an error from
     * either fails the result. The program image is chosen only among header-type media. uri is
     * null when the catalog result holds no value. type is the first ProgramType whose label
     * equals program.type, or null when none matches.
     */
    override fun getPartnerContentWithSessions(id: String): Single<PartnerContentDescriptionDomainModel> =
        programsDataSource
            .getProgramById(id)
            .flatMap { program ->
                Single.zip(
                    getProgramSessionsWithExternalLinks(program),
                    programsDataSource.getCatalogUri(program).subscribeOn(Schedulers.io())
                ) { sessionsWithImages, programUri ->
                    PartnerContentDescriptionDomainModel(
                        program = ProgramDomainModel.AvailableProgram(
                            id = program.id,
                            imageUri = program.media
                                ?.filter { medium -> medium?.type == MediumType.HEADER_TYPE.typeName }
                                ?.let { AssetRepository.selectMediaInPreferredFormat(it, FormatType.IMAGE_TYPE) }
                                ?.href,
                            name = program.name,
                            lead = program.lead,
                            description = program.description,
                            startTime = program.startTime,
                            endTime = program.endTime,
                            sessionsCount = program.sessionCount,
                            status = program.status,
                            uri = programUri.value?.uri,
                            type = ProgramType.values().find { it.label == program.type },
                        ),
                        sessionsWithImages
                    )
                }
            }
            .subscribeOn(Schedulers.io())
}
