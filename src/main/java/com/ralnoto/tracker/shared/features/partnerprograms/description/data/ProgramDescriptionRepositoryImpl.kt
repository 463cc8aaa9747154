/*
 * Loads one program with its sessions and assembles a ProgramDescriptionDomainModel.
 * getProgramWithSessions fetches the program by id, fetchProgramDescription then zips four further
 * requests, and buildProgramDescription maps their results. Each non-null session becomes a domain
 * model flagged by whether the user's participant list references its id. The program's fields,
 * header image and catalog URI fill an AvailableProgram. If any request fails, the zipped Single
 * fails, and so does the whole result.
 */
package com.ralnoto.tracker.shared.features.partnerprograms.description.data

import app.catalog.repository.AssetRepository

import com.ralnoto.tracker.legacy.utils.NullableBox
import com.ralnoto.tracker.shared.features.programdetails.ProgramDescriptionDomainModel
import com.ralnoto.tracker.shared.features.programdetails.ProgramDetailsRepository
import com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource
import com.ralnoto.tracker.shared.features.programs.domain.ProgramDomainModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramType
import com.ralnoto.tracker.shared.features.sessions.ProgramSessionDomainMapper
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionsDomainModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramSessionModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ProgramDescriptionRepositoryImpl(private val programsDataSource: ProgramsDataSource) :
    ProgramDetailsRepository {

    /**
     * The by-id lookup is subscribed on the io scheduler. The dependent requests start only after
     * it emits, inside flatMap.
     */
    override fun getProgramWithSessions(id: String): Single<ProgramDescriptionDomainModel> {
        return programsDataSource.getProgramById(
            id
        ).flatMap { fetchProgramDescription(it) }.subscribeOn(Schedulers.io())
    }

    // Past and upcoming sessions and the program link are loaded in parallel, then combined
    // with the user's participations.
    private fun fetchProgramDescription(program: ProgramModel): Single<ProgramDescriptionDomainModel> {
        // Three of the sources are each moved to io so they can run concurrently; the participants
        // request has no subscribeOn of its own. The lambda receives results in source order, so
        // the schedule result becomes pastSessions and the getProgramSessions result becomes
        // upcomingSessions.
        return Single.zip(programsDataSource.getProgramSessionSchedule(program).subscribeOn(
            Schedulers.io()
        ),
            programsDataSource.getProgramSessions(program).subscribeOn(Schedulers.io()),
            programsDataSource.getCatalogUri(program).subscribeOn(Schedulers.io()),
            programsDataSource.getUserProgramParticipants(),
            { pastSessions, upcomingSessions, programUriOptional, userProgramParticipants ->
                buildProgramDescription(program,
                    pastSessions,
                    upcomingSessions,
                    programUriOptional,
                    userProgramParticipants)
            })
    }

    private fun buildProgramDescription(
        program: ProgramModel,
        pastSessions: CollectionModel<ProgramSessionModel>,
        upcomingSessions: CollectionModel<ProgramSessionModel>,
        programUriOptional: NullableBox<CatalogUriModel>,
        userProgramParticipants: CollectionModel<ProgramParticipantModel>,
    ): ProgramDescriptionDomainModel {
        // mapNotNullTo drops null entries and collects the rest into a fresh mutable list. For
        // example, if participants reference sessions a and b, then session b is flagged as
        // participated and session c is not.
        val pastSessionsDomainModels =
            pastSessions.data.mapNotNullTo(mutableListOf()) { session ->
                session?.let {
                    ProgramSessionDomainMapper.map(it,
                        isParticipant(userProgramParticipants, it))
                }
            }
        // Built the same way as the past list, with the same participant check.
        val upcomingSessionsDomainModels =
            upcomingSessions.data.mapNotNullTo(mutableListOf()) { session ->
                session?.let {
                    ProgramSessionDomainMapper.map(it,
                        isParticipant(userProgramParticipants, it))
                }
            }

        return ProgramDescriptionDomainModel(
            program = ProgramDomainModel.AvailableProgram(
                id = program.id,
                imageUri = program.media?.filter { it?.type == MediumType.HEADER_TYPE.typeName }
                    ?.let { AssetRepository.selectMediaInPreferredFormat(it, FormatType.IMAGE_TYPE)?.href },
                name = program.name,
                lead = program.lead,
                description = program.description,
                startTime = program.startTime,
                endTime = program.endTime,
                sessionsCount = program.sessionCount,
                status = program.status,
                uri = programUriOptional.value?.uri,
                type = ProgramType.values().find { it.label == program.type }),
            pastSessions = ProgramSessionsDomainModel(pastSessionsDomainModels),
            upcomingSessions = ProgramSessionsDomainModel(upcomingSessionsDomainModels)
        )
    }

    private fun isParticipant(
        userProgramParticipants: CollectionModel<ProgramParticipantModel>,
        session: ProgramSessionModel,
    ): Boolean {
        // Participants with no session, or whose session has no id, are skipped. A session counts
        // as participated when its id appears among the remaining ids.
        val participantIds = userProgramParticipants.data.mapNotNull { it?.programSession?.id }
        return participantIds.contains(session.id)
    }
}
