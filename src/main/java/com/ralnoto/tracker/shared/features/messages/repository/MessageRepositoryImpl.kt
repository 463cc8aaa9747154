/*
 * Fetches messages, resolves each one's lead image and sorts them with MessageComparator. It
 * publishes the result through a BehaviorSubject that every observer shares. Each observeMessages
 * call disposes the previous fetch and starts a new one, doing the image lookups on the io
 * scheduler. dismiss edits the last published list locally, and markSeen uses a set of seen ids
 * gathered from fetches and updates to skip repeat network calls.
 */
package com.ralnoto.tracker.shared.features.messages.repository

import android.net.Uri
import api.service.CatalogUriService
import app.catalog.repository.AssetRepository
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.legacy.common.text.ImageMarkdown
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.messages.MessageComparator
import com.ralnoto.tracker.shared.features.messages.toDomainModel
import com.ralnoto.tracker.shared.features.messages.domain.MessageDomainCollection
import com.ralnoto.tracker.shared.features.messages.domain.MessageDomainModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MessageModel
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class MessageRepositoryImpl(
    private val messagesDataSource: MessagesDataSource,
    private val urisDataSource: CatalogUriService,
) : MessageRepository {

    /**
     * Current fetch, kept so a later observeMessages or cancel can dispose it.
     */
    private var subscription: Disposable? = null
    /**
     * New observers get the latest collection at once. A failed fetch is published as a collection
     * holding the throwable instead of an error, so the subject stays open for later fetches.
     */
    private val subject: BehaviorSubject<DomainModelCollection> = BehaviorSubject.create()

    override fun observeMessages(): Observable<DomainModelCollection> {
        subscription?.dispose()
        subscription = messagesDataSource.fetchMessages()
            .toObservable()
            .flatMapIterable { it.data }
            .flatMapSingle { message ->
                if (message.seen) {
                    // Locked because lookups run on io threads while markSeen may read the set.
                    synchronized(seenMessagesIds) { seenMessagesIds.add(message.id) }
                }
                // Each message gets its own io subscription, so lookups overlap and toList gathers
                // them in completion order; the sort afterwards fixes the order.
                getImageNotice(message)
                    .subscribeOn(Schedulers.io())
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { messages ->
                    val sortedMessages = messages.sortedWith(MessageComparator())
                    subject.onNext(DomainModelCollection(MessageDomainCollection(sortedMessages)))
                },
                { e ->
                    subject.onNext(DomainModelCollection(throwable = e))
                }
            )
        // Every caller gets a view of the same subject, so later fetches and dismissals reach all
        // of them.
        return subject.toFlowable(BackpressureStrategy.LATEST).toObservable()
    }

    // Signed links are resolved through the catalog, other image keys through the medium's thumbnail
    private fun getImageNotice(message: MessageModel): Single<MessageDomainModel> =
        extractLeadImageUrl(message)
            ?.let { mdImageUrl ->
                if (mdImageUrl.startsWith("exampleapp://signed_link")) {
                    getSignedImageNotice(mdImageUrl, message)
                } else {
                    // Calls the overload that takes an asset key.
                    getImageNotice(mdImageUrl, message)
                }
            }
            ?: Single.just(message.toDomainModel(null))

    /**
     * Uses the link's last path segment as the catalog key; a link without path segments yields
     * the message with no image.
     */
    private fun getSignedImageNotice(
        mdImageUrl: String,
        message: MessageModel
    ) = mdImageUrl
        .let(Uri::parse)
        .lastPathSegment
        ?.let { key ->
            urisDataSource.fetchCatalogUri(key)
                .map { message.toDomainModel(it.uri?.trim()) }
                .onErrorReturn { e ->
                    ErrorReporter.e(e)
                    // A failed lookup is reported and the message is kept without an image, so one
                    // bad image does not fail the whole list.
                    message.toDomainModel(null)
                }
        }
        ?: Single.just(message.toDomainModel(null))

    private fun getImageNotice(
        imageKey: String,
        message: MessageModel
    ): Single<MessageDomainModel> = AssetRepository()
        .getFormat(imageKey, FormatType.THUMBNAIL)
        .map { format -> message.toDomainModel(format.href) }
        .onErrorReturn { e ->
            ErrorReporter.e(e)
            // As above, an asset lookup failure leaves only this message imageless.
            message.toDomainModel(null)
        }

    private val seenMessagesIds = hashSetOf<String>()
    override fun markSeen(messageId: String): Completable {
        // Skips the network call when the id is already known as seen.
        return if (synchronized(seenMessagesIds) { messageId !in seenMessagesIds }) {
            messagesDataSource.setMessageSeen(messageId)
                .map {
                    // The id is recorded only if the returned model reports it as seen.
                    if (it.seen) {
                        synchronized(seenMessagesIds) { seenMessagesIds.add(it.id) }
                    }
                }
                .ignoreElement()
        } else {
            Completable.complete()
        }
    }

    override fun dismiss(messageId: String): Completable {
        // Reads the first item of the last published collection; with nothing published or an
        // error published, an empty list is emitted.
        val messages = subject.value?.items?.getOrNull(0) as? MessageDomainCollection
        subject.onNext(DomainModelCollection(MessageDomainCollection(messages?.items?.mapNotNull { it as? MessageDomainModel }?.filter { it.id != messageId }.orEmpty())))
        // The local list is updated before the returned Completable is subscribed, so the message
        // vanishes at once even if the server call later fails.
        return messagesDataSource.dismissMessage(messageId)
    }

    override fun cancel() {
        // Disposes only the fetch; the subject keeps its last value.
        subscription?.dispose()
    }

    /**
     * Takes the link of the first image in the lead's markdown, or null when there is none.
     */
    private fun extractLeadImageUrl(message: MessageModel) =
        ImageMarkdown.parseMarkdown(message.lead)
            .imageMarkdowns
            .firstOrNull()
            ?.link
}
