/*
 * Turns the repository's data models into domain models and returns them as an Observable.
 * markSeen passes the key and flag straight to the repository.
 */
package com.ralnoto.tracker.shared.features.whatsnew.domain

import com.ralnoto.tracker.shared.features.whatsnew.data.WhatsNewMessagesRepository
import io.reactivex.Observable

class WhatsNewMessagesInteractor(
    whatsNewMessagesRepository: WhatsNewMessagesRepository
) {

    private var repository = whatsNewMessagesRepository

    fun getUnseenMessages(): Observable<List<WhatsNewMessageDomainModel>> =
        repository.getUnseenWhatsNewMessages()
            .toObservable()
            .map {
                // Copies each message field by field and keeps the order. The Observable emits
                // this one list and then completes, or signals the repository's error.
                it.map { model ->
                    WhatsNewMessageDomainModel(
                        key = model.key,
                        assetUrl = model.assetUrl,
                        title = model.title,
                        bodyText = model.bodyText
                    )
                }
            }

    /**
     * Does no work of its own. The seen flag takes effect on the next call to getUnseenMessages.
     */
    fun markSeen(key: String, seen: Boolean) {
        repository.markSeen(key, seen)
    }
}
