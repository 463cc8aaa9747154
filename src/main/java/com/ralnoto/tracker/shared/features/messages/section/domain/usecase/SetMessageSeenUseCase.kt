/*
 * Marks a message as seen by id through the repository and adapts the result to an Observable. A
 * failure from markSeen becomes a plain completion, so callers see neither an item nor an error.
 */
package com.ralnoto.tracker.shared.features.messages.section.domain.usecase

import app.domain.core.ParameterizedUseCase
import com.ralnoto.tracker.shared.features.messages.repository.MessageRepository
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.MessageModel
import io.reactivex.Observable

class SetMessageSeenUseCase(
    private val messagesRepository: MessageRepository
) : ParameterizedUseCase<String, CollectionModel<MessageModel>> {
    override fun invoke(params: String): Observable<CollectionModel<MessageModel>> {
        return messagesRepository.markSeen(messageId = params)
            .onErrorComplete()
            .toObservable()
    }
}
