/*
 * Loads event programs page by page for a past list and an upcoming list, each with its own stored
 * next-page link that every mapped response overwrites; requests run on the io scheduler.
 */
package com.ralnoto.tracker.shared.features.programslist.data

import app.domain.model.DomainModelCollection
import app.network.paging.findLinkHref
import app.catalog.repository.AssetRepository

import com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource
import com.ralnoto.tracker.shared.features.programslist.ProgramsListRepository
import com.ralnoto.tracker.shared.features.programs.domain.ProgramDomainModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramType
import com.ralnoto.tracker.shared.features.programs.domain.lists.EmptyProgramsListsDomainModel
import com.ralnoto.tracker.shared.features.programs.domain.lists.ProgramsListDomainModel
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ProgramsListRepositoryImpl(
    private val programsDataSource: ProgramsDataSource,
) : ProgramsListRepository {

    /**
     * Null means start from the first page; after each response it holds that response's next
     * link, or null on the last page.
     */
    var upcomingProgramsNextLink: String? = null
    var pastProgramsNextLink: String? = null

    override fun getPastPrograms(limit: Int, refresh: Boolean): Single<ProgramsListDomainModel> {
        // Cleared when the method is called, before the returned Single is subscribed.
        if (refresh) pastProgramsNextLink = null

        // Past programs come from searchPrograms and upcoming ones from getProgramsByType; both
        // request the event type with no tags.
        return programsDataSource.searchPrograms(
            nextLink = pastProgramsNextLink,
            type = ProgramType.EVENT.label,
            tags = emptyList(),
            numberOfPrograms = limit
        ).map(::mapPastProgramsResponse).subscribeOn(Schedulers.io())
    }

    private fun mapPastProgramsResponse(collectionModel: CollectionModel<ProgramModel>): ProgramsListDomainModel {
        // Set when the response is mapped, so a second call made before the first Single emits
        // still sends the older link.
        pastProgramsNextLink = collectionModel.links.findLinkHref("next")
        val list = collectionModel.data
            .filterNotNull()
            .map(::mapToDomainModel)
            .toList()
        // For example, a page of [null, A] yields just A, while an all-null or empty page yields
        // one placeholder item. The flag is true while a next link exists.
        return ProgramsListDomainModel(
            DomainModelCollection(list.ifEmpty { listOf(EmptyProgramsListsDomainModel()) }),
            pastProgramsNextLink != null
        )
    }

    override fun getUpcomingPrograms(limit: Int, refresh: Boolean): Single<ProgramsListDomainModel> {
        if (refresh) upcomingProgramsNextLink = null

        return programsDataSource.getProgramsByType(
            nextLink = upcomingProgramsNextLink,
            type = ProgramType.EVENT.label,
            tags = emptyList(),
            numberOfPrograms = limit
        ).map(::mapUpcomingProgramsResponse).subscribeOn(Schedulers.io())
    }

    private fun mapUpcomingProgramsResponse(collectionModel: CollectionModel<ProgramModel>): ProgramsListDomainModel {
        // Same cursor update as the past list, applied to the upcoming list's own link.
        upcomingProgramsNextLink = collectionModel.links.findLinkHref("next")
        val list = collectionModel.data
            .filterNotNull()
            .map(::mapToDomainModel)
            .toList()
        return ProgramsListDomainModel(
            DomainModelCollection(list.ifEmpty { listOf(EmptyProgramsListsDomainModel()) }),
            upcomingProgramsNextLink != null
        )
    }

    private fun mapToDomainModel(model: ProgramModel): ProgramDomainModel.AvailableProgram {
        // Keeps only header media, then picks the preferred image format; coverUrl is null when
        // media is absent or nothing is chosen.
        val coverUrl = model.media?.filter { it?.type == MediumType.HEADER_TYPE.typeName }
            ?.let { AssetRepository.selectMediaInPreferredFormat(it, FormatType.IMAGE_TYPE) }?.href

        // type is the ProgramType whose label equals the model's type string, or null when none
        // matches.
        return ProgramDomainModel.AvailableProgram(
            id = model.id,
            imageUri = coverUrl,
            name = model.name,
            lead = model.lead,
            description = model.description,
            startTime = model.startTime,
            endTime = model.endTime,
            sessionsCount = model.sessionCount,
            status = model.status,
            type = ProgramType.values().find { it.label == model.type }
        )
    }
}
