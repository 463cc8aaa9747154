/*
 * Loads the catalog messages for a category and turns each into a video program, looking up an
 * image when the message lead has one. Each message is mapped through getMediaAndMapToDomain,
 * which tries the first markdown image in the lead and falls back to an imageless model. The
 * results are collected into one DomainModelCollection that holds a single
 * VideoProgramsDomainModel. When there are no messages the collection is empty.
 */
package com.ralnoto.tracker.shared.features.videoprograms.datasource

import com.ralnoto.tracker.legacy.common.text.ImageMarkdown
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.videoprograms.domain.AvailableProgramsSectionRepository
import com.ralnoto.tracker.shared.features.videoprograms.domain.VideoProgramDomainModel
import com.ralnoto.tracker.shared.features.content.videoprograms.domain.VideoProgramsDomainModel
import com.ralnoto.tracker.shared.network.models.CatalogMessageModel
import com.ralnoto.tracker.shared.network.models.FormatType
import app.catalog.repository.AssetRepository
import app.features.categories.MessageCategory
import app.catalog.data.CatalogLoader
import app.domain.model.DomainModelCollection
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class VideoProgramsRemoteDataSource(

) : AvailableProgramsSectionRepository {

    /**
     * Missing data counts as no messages, so the result is the empty collection rather than an
     * error.
     */
    override fun getVideoPrograms(category: MessageCategory): Single<DomainModelCollection> {
        return CatalogLoader.getCatalogMessages(category)
                .flattenAsObservable { it.data ?: emptyList() }
                .flatMapSingle {
                    // flatMapSingle runs the image lookups concurrently and emits in completion
                    // order, so the list may not follow catalog order.
                    getMediaAndMapToDomain(it)
                }
                .toList()
                .map {
                    // Wrapping only a non-empty list keeps the interactor from seeing a programs
                    // model that has nothing in it.
                    if (it.isNotEmpty()) {
                        DomainModelCollection(VideoProgramsDomainModel(it))
                    } else {
                        DomainModelCollection()
                    }
                }
                .subscribeOn(Schedulers.io())
    }

    private fun getMediaAndMapToDomain(it: CatalogMessageModel): Single<VideoProgramDomainModel> {
        val defaultVideoProgramDomainModel = VideoProgramDomainModel(
                title = it.title,
                body = it.body,
                imageUri = null,
                importance = it.importance
        )

        // A failed format lookup is logged and the program is kept without an image, so one bad
        // image never fails the whole list.
        return extractFirstImageUrl(it)
                ?.let { imageUrl ->
                    AssetRepository().getFormat(imageUrl, FormatType.IMAGE_TYPE)
                            .map { defaultVideoProgramDomainModel.copy(imageUri = it.href) }
                            .onErrorReturn {
                                ErrorReporter.logException(it)
                                defaultVideoProgramDomainModel
                            }
                }
                ?: Single.just(defaultVideoProgramDomainModel)
    }

    /**
     * Only the first image in the lead is used; a lead with no image yields null.
     */
    private fun extractFirstImageUrl(message: CatalogMessageModel): String? {
        return ImageMarkdown
                .parseMarkdown(message.lead)
                .imageMarkdowns
                .firstOrNull()
                ?.link
    }
}
