/*
 * Turns the raw program list from ProgramsDataSource into a DomainModelCollection for the programs
 * section. getAvailablePrograms fetches all programs for a type and its category labels, maps each
 * non-null item to an AvailableProgram with a header image, then passes the list to
 * createProgramsDomainModelCollection, which may make a second call to ask whether past programs
 * exist. The whole chain subscribes on the io scheduler.
 */
package com.ralnoto.tracker.shared.features.programs.data

import app.catalog.repository.AssetRepository
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.features.programs.repository.ProgramsSectionRepository
import com.ralnoto.tracker.shared.features.programs.domain.ProgramCategory
import com.ralnoto.tracker.shared.features.programs.domain.ProgramDomainModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramType
import com.ralnoto.tracker.shared.features.programs.domain.ProgramsDomainModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramDomainMarker
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ProgramsSectionRepositoryImpl(
    private val programsDataSource: ProgramsDataSource
): ProgramsSectionRepository {

    override fun getAvailablePrograms(
        programType: ProgramType,
        programCategories: List<ProgramCategory>,
        includePastPrograms: Boolean
    ): Single<DomainModelCollection> {
        return programsDataSource.getAllPrograms(
            programType.label,
            programCategories.map { it.label }
        )
        .map { programsCollection ->
            programsCollection.data.filterNotNull().map { programItem ->
                val imageUri = programItem.media?.filter {
                    // Only media whose type equals the header type name are kept, and null entries
                    // fail this test. If the item has no media list, or
                    // selectMediaInPreferredFormat returns null, imageUri is null.
                    it?.type == MediumType.HEADER_TYPE.typeName
                }?.let { mediaList ->
                    AssetRepository.selectMediaInPreferredFormat(
                        mediaList,
                        FormatType.IMAGE_TYPE
                    )?.href
                }
                ProgramDomainModel.AvailableProgram(
                    programItem.id,
                    imageUri,
                    programItem.name,
                    programItem.lead,
                    programItem.description,
                    programItem.startTime,
                    programItem.endTime,
                    programItem.sessionCount,
                    programItem.status,
                    type = programType
                )
            }
        }
        .flatMap { programsList ->
            createProgramsDomainModelCollection(programsList, includePastPrograms)
        }
        .subscribeOn(Schedulers.io())
    }

    private fun createProgramsDomainModelCollection(
        programsList: List<ProgramDomainModel.AvailableProgram>,
        includePastPrograms: Boolean
    ): Single<DomainModelCollection> {
        val isPastProgramsAvailable = if (includePastPrograms) {
            // This check always queries the EVENT type label with no categories, whatever
            // programType was requested.
            programsDataSource.isPastProgramAvailable(ProgramType.EVENT.label)
        } else {
            Single.just(false)
        }
        return isPastProgramsAvailable.map { isPastProgramAvailable ->
            when {
                // Order matters: past availability is tested first, so the marker and the
                // Unavailable entry are emitted even when programsList is empty. For example, no
                // current programs with past ones available gives the marker plus a list holding
                // only Unavailable.
                isPastProgramAvailable ->
                    DomainModelCollection(
                        ProgramDomainMarker(),
                        ProgramsDomainModel(
                            programsList + ProgramDomainModel.Unavailable
                        )
                    )
                programsList.isNotEmpty() ->
                    DomainModelCollection(
                        ProgramDomainMarker(),
                        ProgramsDomainModel(
                            programsList
                        )
                    )
                else -> {
                    // With no past programs and no current ones, the result is an empty collection
                    // without a marker.
                    DomainModelCollection()
                }
            }
        }
    }
}
