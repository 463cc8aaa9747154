/*
 * Contract for getting the what's-new messages not yet seen and for setting a message's seen flag
 * by key.
 */
package com.ralnoto.tracker.shared.features.whatsnew.data

import app.domain.core.Cancellable
import io.reactivex.Single

interface WhatsNewMessagesRepository: Cancellable {
    fun getUnseenWhatsNewMessages(): Single<List<WhatsNewMessageModel>>
    fun markSeen(key: String, seen: Boolean)
}
