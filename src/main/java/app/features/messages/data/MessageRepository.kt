/*
 * Reads, marks seen and dismisses messages through GeneralRetrofitService. Seen and dismiss share
 * one path: fetch the root document, find its messages link, append the message id, then post to
 * that URL. A fetch first loads the user, takes the messages href from the user's links, queries
 * it with fixed filters and removes expired entries before returning.
 */
package app.features.messages.data

import app.catalog.repository.ScoreRepository
import app.features.categories.MessageCategory
import app.features.categories.MessageSubcategory
import app.network.client.RetrofitClientManager
import app.network.paging.findEstablishedPath
import app.network.paging.findLinkHref
import com.ralnoto.tracker.legacy.Settings2
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.messages.repository.MessagesDataSource
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.MessageModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Date

class MessageRepository(private val generalRetrofitService: GeneralRetrofitService = RetrofitClientManager.getLegacyComponent().generalRetrofitService) : MessagesDataSource {
    private fun getMessageLink(messageId: String): Single<String> {
        // A fresh root request is made on every seen or dismiss call and runs on the io scheduler.
        return RetrofitClientManager.getLegacyComponent().rootService
                .getRoot(2)
                .subscribeOn(Schedulers.io())
                .flatMap { buildMessageLink(messageId, it) }
    }

    private fun buildMessageLink(messageId: String, resp: RootModel): Single<String> {
        val messagesLink = resp.links?.let {
            it.findEstablishedPath("http://fenveria.com/rels#messages")
        }
        // A missing links object or an empty href fails the Single, so no post is sent.
        if (messagesLink.isNullOrEmpty()) {
            return Single.error(Exception("No messages link available"))
        }
        return Single.just(LinkUrl.join(messagesLink, messageId))
    }

    override fun setMessageSeen(messageId: String): Single<MessageModel> {
        return getMessageLink(messageId)
                .flatMap {
                    generalRetrofitService.postMessageSeen(it)
                }
    }

    override fun dismissMessage(messageId: String): Completable {
        return getMessageLink(messageId).flatMap {
            // The returned message is discarded, and the call completes once the post succeeds.
            generalRetrofitService.postMessageCompleted(it)
        }.ignoreElement()
    }

    override fun fetchMessages(): Single<CollectionModel<MessageModel>> {
        // Formatting Date(0) puts the lower modification bound at the Unix epoch, so no message is
        // excluded for being modified too early.
        val modifiedFrom = DateUtil.formatUtc(Date(0))
        return ScoreRepository().fetchUser()
            .flatMap {
                fetchMessages(modifiedFrom, this, it)
            }.map {
                filterExpiredMessages(it)
            }
    }

    /**
     * The only caller passes this, so repository is the same instance.
     */
    private fun fetchMessages(
        modifiedFrom: String,
        repository: MessageRepository,
        userModel: UserModel
    ): Single<CollectionModel<MessageModel>> {
        val messagesLink = LinkUrl.toRelativeUrl(
            userModel.links
                ?.let {
                    it.findLinkHref(
                        "http://fenveria.com/rels#messages"
                    )
                }
        )
        // Asks only for TODAY messages of subcategory MESSAGE that are neither completed nor
        // deleted, at most 250 of them, plus one ordering pair.
        return repository.generalRetrofitService.getMessages(
            messagesLink,
            mapOf(
                "categories" to MessageCategory.TODAY.label,
                "subcategories" to MessageSubcategory.MESSAGE.value(),
                "completed" to false.toString(),
                "deleted" to false.toString(),
                "limit" to "250",
                "modifiedFrom" to modifiedFrom,
                repository.orderingParams
            )
        )
    }

    /**
     * Keeps messages with no expiration time, including null entries, and those whose expiration
     * is in the future.
     */
    private fun filterExpiredMessages(collection: CollectionModel<MessageModel>) =
        collection.copy(data = collection.data.filter {
            // A null entry short-circuits on the first check, so the it.expirationTime call on the
            // right is reached only for non-null entries.
            it?.expirationTime == null || DateUtil.isInFuture(DateUtil.parseIsoOrNull(it.expirationTime))
        })

    private val orderingParams: Pair<String, String>
        /**
         * Either an open-ended order bound or a date bound for the messages query.
         */
        get() {
            // Computed on every access, so the flag is read again for each fetch; with it off the
            // bound is tomorrow as formatted by DateUtil.
            return if (Settings2.useOrderBeforeParam()) {
                "orderBefore" to "9999999999999"
            } else {
                "before" to DateUtil.formatTomorrow()
            }
        }
}
