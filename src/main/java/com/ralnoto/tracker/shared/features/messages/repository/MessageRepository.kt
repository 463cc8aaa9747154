/*
 * Cancellable message source: a stream of message collections plus by-id operations to dismiss a
 * message or mark it seen.
 */
package com.ralnoto.tracker.shared.features.messages.repository

import app.domain.core.Cancellable
import app.domain.model.DomainModelCollection
import io.reactivex.Completable
import io.reactivex.Observable

interface MessageRepository: Cancellable {
    fun observeMessages(): Observable<DomainModelCollection>
    fun dismiss(messageId: String): Completable
    fun markSeen(messageId: String): Completable
}
