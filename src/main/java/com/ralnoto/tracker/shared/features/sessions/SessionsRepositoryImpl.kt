/*
 * Builds the joined-sessions view as a chain of Singles, each choosing the next fetch from the
 * previous result. It checks the feature flag, loads the user's event sessions, drops ended ones
 * and sorts the rest by end time. If any remain, they become a session list. Otherwise it asks
 * whether upcoming event programs exist, then whether past ones do, and returns a details, preview
 * or empty collection.
 */
package com.ralnoto.tracker.shared.features.sessions

import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource
import com.ralnoto.tracker.shared.features.programs.domain.ProgramType
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.ProgramSessionsRepository
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionDetails
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionPreview
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionSnapshot
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionSummary
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionsDomainModel
import com.ralnoto.tracker.shared.network.features.programs.ProgramRepository
import com.ralnoto.tracker.shared.network.features.programs.RemoteProgramRepository
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramSessionModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date

class SessionsRepositoryImpl(
    private val sessionsDataSource: SessionsDataSource,
    private val programsDataSource: ProgramsDataSource
) : ProgramSessionsRepository {

    /**
     * Wires the network-backed sources; the primary constructor lets other data sources be
     * supplied.
     */
    constructor() : this(
        sessionsDataSource = ProgramRepository(),
        programsDataSource = RemoteProgramRepository()
    )

    /**
     * The subscription to the whole chain, the flag check included, happens on the io scheduler;
     * the nested fetches set no scheduler of their own.
     */
    override fun getJoinedProgramSessions(): Single<DomainModelCollection> =
        sessionsDataSource.isProgramsFeatureAvailable()
            .flatMap(::loadSessionsOrPrograms)
            .subscribeOn(Schedulers.io())

    private fun loadSessionsOrPrograms(isProgramsFeatureAvailable: Boolean): Single<DomainModelCollection> =
        if (isProgramsFeatureAvailable) {
            sessionsDataSource.getUserProgramSessions(
                sessionType = ProgramType.EVENT.label
            ).map(::sortProgramSessions)
                .flatMap(::buildSessionsCollection)
        } else {
            // With the feature off, no session or program request is made.
            Single.just(DomainModelCollection())
        }

    private fun buildSessionsCollection(
        programSessions: List<ProgramSessionModel>
    ): Single<DomainModelCollection> =
        if (programSessions.isEmpty()) {
            // An empty list, including one where every session has already ended, leads to the
            // program availability fallback rather than an empty result.
            programAvailabilitySingle()
        } else {
            Single.just(
                DomainModelCollection(
                    ProgramSessionSnapshot(),
                    ProgramSessionsDomainModel(
                        programSessionsDomainModels = programSessions.map {
                            // Sessions come from the user's own list, so participation is passed
                            // as true for each.
                            ProgramSessionDomainMapper.map(it, isParticipant = true)
                        }
                    ),
                    ProgramSessionSummary()
                )
            )
        }

    /**
     * Queries event-type programs; the result is only checked for emptiness.
     */
    private fun programAvailabilitySingle(): Single<DomainModelCollection> =
        programsDataSource.getProgramsByType(
            null, ProgramType.EVENT.label, listOf(), 1
        ).flatMap(::upcomingProgramsSingle)

    private fun upcomingProgramsSingle(programs: CollectionModel<ProgramModel>): Single<DomainModelCollection> =
        if (programs.data.isNotEmpty()) {
            Single.just(
                DomainModelCollection(
                    ProgramSessionSnapshot(),
                    ProgramSessionDetails()
                )
            )
        } else {
            // A request for past programs is made only when no upcoming event program came back.
            programsDataSource.isPastProgramAvailable(
                programType = ProgramType.EVENT.label
            ).flatMap(::pastProgramsSingle)
        }

    private fun pastProgramsSingle(isPastProgramAvailable: Boolean): Single<DomainModelCollection> =
        if (isPastProgramAvailable) {
            Single.just(
                DomainModelCollection(
                    ProgramSessionSnapshot(),
                    ProgramSessionPreview()
                )
            )
        } else {
            // No sessions, no event programs and no past ones give the same empty collection as a
            // disabled feature.
            Single.just(DomainModelCollection())
        }

    // Sessions without a parseable end time are placed last.
    private fun sortProgramSessions(programSessions: CollectionModel<ProgramSessionModel>): List<ProgramSessionModel> =
        filterOverdueProgramSessions(programSessions).sortedWith(compareBy(nullsLast<Date>()) {
            // The end time is parsed again for each comparison; sessions ending at 18:00 and 10:00
            // sort with 10:00 first.
            it.endTime?.let(DateUtil::parseIsoOrNull)
        })

    // Keeps sessions that have not ended yet or whose end time is missing or unparseable.
    private fun filterOverdueProgramSessions(programSessions: CollectionModel<ProgramSessionModel>): List<ProgramSessionModel> {
        // Now is captured once, so every session is judged against the same instant; a session
        // ending an hour ago is dropped. A null entry passes the filter through the elvis default
        // and is then removed by filterNotNull.
        val currentDate = Date()
        return programSessions.data.filter { session ->
            session?.endTime?.let { endTime ->
                DateUtil.parseIsoOrNull(endTime)?.after(currentDate)
            } ?: true
        }.filterNotNull()
    }
}
