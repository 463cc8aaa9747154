/*
 * Builds the details for one program session. It fetches the session first, then fetches the
 * program name, catalog URI and the user's participation together on the io scheduler and zips
 * them into a ProgramSessionDetailsDomainModel. Each of those three lookups turns errors into an
 * empty NullableBox, so a missing piece leaves only a null field. An error from the session fetch
 * itself still fails the Single. Joining and leaving pass straight through to the
 * SessionsDataSource, which the no-argument constructor fills with a ProgramRepository.
 */
package com.ralnoto.tracker.shared.features.sessions.impl

import com.ralnoto.tracker.legacy.utils.NullableBox
import com.ralnoto.tracker.shared.features.sessiondetails.ProgramSessionDetailsDomainModel
import com.ralnoto.tracker.shared.features.sessiondetails.ProgramSessionDetailsRepository
import com.ralnoto.tracker.shared.features.sessions.ProgramSessionDomainMapper
import com.ralnoto.tracker.shared.features.sessions.SessionsDataSource
import com.ralnoto.tracker.shared.network.features.programs.ProgramRepository
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramParticipantModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramSessionModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers

class ProgramSessionsRepositoryImpl(private val programSessionsDataSource: SessionsDataSource) :
    ProgramSessionDetailsRepository {

    constructor() : this(
        programSessionsDataSource = ProgramRepository()
    )

    /**
     * The participant id may be null and is forwarded unchanged.
     */
    override fun joinProgramSession(programSessionId: String, programParticipantId: String?): Completable {
        return programSessionsDataSource.joinProgramSession(programSessionId, programParticipantId)
    }

    override fun leaveProgramSession(programParticipantId: String): Completable {
        return programSessionsDataSource.leaveProgramSession(programParticipantId)
    }

    override fun getProgramSessionDetails(id: String): Single<ProgramSessionDetailsDomainModel> {
        // The session must arrive first because the follow-up lookups read its uri, object id and
        // id.
        return programSessionsDataSource.getProgramSession(id)
            .flatMap(this::buildSessionDetails)
    }

    // Failures fall back to an empty value so the session details still load.
    private fun getExternalEventUri(model: ProgramSessionModel): Single<NullableBox<String>> {
        val uri = model.uri
        // When there is no uri, no catalog request is made and the result is an empty box at once.
        return if (uri == null) {
            Single.just(NullableBox())
        } else {
            programSessionsDataSource.getCatalogUri(uri)
                .map(this::toOptionalUri)
                .onErrorReturnItem(NullableBox())
                .subscribeOn(Schedulers.io())
        }
    }

    private fun toOptionalUri(it: CatalogUriModel): NullableBox<String> {
        return NullableBox(it.uri)
    }

    private fun getProgramName(model: ProgramSessionModel): Single<NullableBox<String>> {
        val id = model.`object`.id
        // When there is no program id, the name lookup is skipped and yields an empty box.
        return if (id == null) {
            Single.just(NullableBox())
        } else {
            programSessionsDataSource.getProgram(id)
                .map(this::toOptionalName)
                .onErrorReturnItem(NullableBox())
                .subscribeOn(Schedulers.io())
        }
    }

    private fun toOptionalName(it: ProgramModel): NullableBox<String> {
        return NullableBox(it.name)
    }

    private fun buildSessionDetails(
        programSessionModel: ProgramSessionModel
    ): SingleSource<ProgramSessionDetailsDomainModel> {
        // zip emits once all three sources have emitted. None of them error because each recovers
        // to an empty box, so a failed lookup never cancels the others.
        return Single.zip(
            getProgramName(programSessionModel),
            getExternalEventUri(programSessionModel),
            getUserProgramParticipant(programSessionModel)
        ) { programName, externalEventUri, maybeProgramParticipant ->
            combineSessionDetails(
                programSessionModel,
                programName,
                externalEventUri,
                maybeProgramParticipant
            )
        }
    }

    private fun combineSessionDetails(
        programSessionModel: ProgramSessionModel,
        programName: NullableBox<String>,
        externalEventUri: NullableBox<String>,
        maybeProgramParticipant: NullableBox<ProgramParticipantModel>
    ): ProgramSessionDetailsDomainModel {
        // Participation means a matching entry was found. For example, if the user's entries point
        // to sessions a and b and this session is b, isParticipant is true and
        // programParticipantId is that entry's id. For session c, both come out false and null.
        val isParticipant = maybeProgramParticipant.value != null
        return ProgramSessionDetailsDomainModel(
            programSession = ProgramSessionDomainMapper.map(
                programSessionModel,
                isParticipant
            ),
            programId = programSessionModel.`object`.id,
            programName = programName.value,
            externalEventUri = externalEventUri.value,
            programParticipantId = maybeProgramParticipant.value?.id,
            isParticipant = isParticipant
        )
    }

    private fun getUserProgramParticipant(
        model: ProgramSessionModel
    ): Single<NullableBox<ProgramParticipantModel>> {
        // This fetches every participation of the user rather than just one for this session, and
        // findParticipant filters the list locally.
        return programSessionsDataSource.getUserProgramParticipants()
            .map { joinedProgramParticipantModel ->
                findParticipant(model, joinedProgramParticipantModel)
            }
            .onErrorReturnItem(NullableBox())
            .subscribeOn(Schedulers.io())
    }

    // The user's participation entry for this session, if any.
    private fun findParticipant(
        model: ProgramSessionModel,
        joinedProgramParticipantModel: CollectionModel<ProgramParticipantModel>
    ): NullableBox<ProgramParticipantModel> {
        val participant =
            joinedProgramParticipantModel.data.find { it?.programSession?.id == model.id }
        return NullableBox(participant)
    }
}
