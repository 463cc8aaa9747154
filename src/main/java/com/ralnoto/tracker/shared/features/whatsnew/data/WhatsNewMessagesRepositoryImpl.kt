/*
 * Provides a fixed set of six what's-new messages whose text comes from string resources.
 * AppPreferences stores a seen flag for each message by its key. getUnseenWhatsNewMessages reads
 * those flags to drop messages already seen, and markSeen writes them, so a key links a message to
 * its flag.
 */
package com.ralnoto.tracker.shared.features.whatsnew.data

import android.content.Context
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.mitefen.R
import io.reactivex.Single

class WhatsNewMessagesRepositoryImpl(
    private val appContext: Context,
    private val preferencesManager: AppPreferences
): WhatsNewMessagesRepository {

    /**
     * The strings are resolved when this function is called, not when the result is subscribed to.
     * The keys act as preference keys, so each must be unique and must not change.
     */
    private fun getAllWhatsNewMessages() = Single.just(listOf(
        WhatsNewMessageModel(
            key = "whats_new_message_1",
            assetUrl = null,
            title = appContext.getString(R.string.whats_new_message_1_title),
            bodyText = appContext.getString(R.string.whats_new_message_1_body)
        ),
        WhatsNewMessageModel(
            key = "whats_new_message_2",
            assetUrl = null,
            title = appContext.getString(R.string.whats_new_message_2_title),
            bodyText = appContext.getString(R.string.whats_new_message_2_body)
        ),
        WhatsNewMessageModel(
            key = "whats_new_message_3",
            assetUrl = null,
            title = appContext.getString(R.string.whats_new_message_3_title),
            bodyText = appContext.getString(R.string.whats_new_message_3_body)
        ),
        WhatsNewMessageModel(
            key = "whats_new_message_4",
            assetUrl = null,
            title = appContext.getString(R.string.whats_new_message_4_title),
            bodyText = appContext.getString(R.string.whats_new_message_4_body)
        ),
        WhatsNewMessageModel(
            key = "whats_new_message_5",
            assetUrl = null,
            title = appContext.getString(R.string.whats_new_message_5_title),
            bodyText = appContext.getString(R.string.whats_new_message_5_body)
        ),
        WhatsNewMessageModel(
            key = "whats_new_message_6",
            assetUrl = null,
            title = appContext.getString(R.string.whats_new_message_6_title),
            bodyText = appContext.getString(R.string.whats_new_message_6_body)
        )
    ))

    /**
     * Each message's seen flag is read at subscription time, and the original order is kept. For
     * example, if messages 1 and 3 are seen, the list is 2, 4, 5, 6. If all are seen, it is an
     * empty list.
     */
    override fun getUnseenWhatsNewMessages(): Single<List<WhatsNewMessageModel>> =
        getAllWhatsNewMessages()
            .flattenAsObservable { it }
            .filter { !preferencesManager.isWhatsNewMessageSeen(it.key) }
            .toList()

    /**
     * Passing false clears the flag, so the message is returned again on the next fetch.
     */
    override fun markSeen(key: String, seen: Boolean) {
        preferencesManager.setWhatsNewMessageSeen(key, seen)
    }
}
