/*
 * Exposes the repository's message stream as a page section and calls the repository's cancel when
 * a subscriber disposes it.
 */
package com.ralnoto.tracker.shared.features.messages.section.domain.usecase

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import com.ralnoto.tracker.shared.features.messages.repository.MessageRepository
import io.reactivex.Observable

class GetTodayMessagesSectionUseCase(
    private val messagesSectionRepository: MessageRepository
) : PageSectionUseCase {

    override fun invoke(): Observable<DomainModelCollection> {
        // doOnDispose runs only on disposal, not when the stream completes or errors.
        return messagesSectionRepository.observeMessages()
                .doOnDispose { messagesSectionRepository.cancel() }
    }
}
