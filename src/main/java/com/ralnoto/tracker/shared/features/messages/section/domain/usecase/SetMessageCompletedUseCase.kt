/*
 * Dismisses a message by id through the repository and adapts the result to an Observable, so it
 * fits the parameterized use case contract.
 */
package com.ralnoto.tracker.shared.features.messages.section.domain.usecase

import app.domain.core.ParameterizedUseCase
import com.ralnoto.tracker.shared.features.messages.repository.MessageRepository
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.MessageModel
import io.reactivex.Observable

class SetMessageCompletedUseCase(
    private val messagesRepository: MessageRepository
) : ParameterizedUseCase<String, CollectionModel<MessageModel>> {

    override fun invoke(params: String): Observable<CollectionModel<MessageModel>> {
        // Errors from dismiss reach the subscriber unchanged, unlike the seen use case, which
        // drops them.
        return messagesRepository.dismiss(messageId = params)
            .toObservable()
    }
}
