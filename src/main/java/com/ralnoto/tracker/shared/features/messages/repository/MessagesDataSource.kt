/*
 * Network operations for messages. setMessageSeen returns the updated message, whose seen flag the
 * repository checks before recording the id.
 */
package com.ralnoto.tracker.shared.features.messages.repository

import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.MessageModel
import io.reactivex.Completable
import io.reactivex.Single

interface MessagesDataSource {
    fun fetchMessages(): Single<CollectionModel<MessageModel>>

    fun dismissMessage(id: String): Completable

    fun setMessageSeen(id: String): Single<MessageModel>
}
