/*
 * Returns message counts for a category. ASSESSMENT_SLEEP is answered directly with zero unseen
 * and zero total, in one emission and with no repository call, and every other category is passed
 * on to the repository.
 */
package com.ralnoto.tracker.shared.features.subscore.domain

import app.domain.core.ParameterizedUseCase
import app.features.categories.MessageCategory
import com.ralnoto.tracker.shared.features.subscore.data.SubscoreMessagesRepository
import io.reactivex.Observable

class GetSubscoreMessageCounterUseCase(private val repository: SubscoreMessagesRepository) :
  ParameterizedUseCase<MessageCategory, SubscoreMessageCounterDomainModel> {

  override fun invoke(category: MessageCategory): Observable<SubscoreMessageCounterDomainModel> {
    return if (category == MessageCategory.ASSESSMENT_SLEEP) {
      Observable.just(SubscoreMessageCounterDomainModel(0, 0))
    } else {
      repository.getSubscoreMessageCounter(category)
    }
  }
}
