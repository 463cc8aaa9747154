/*
 * Contract for fetching a category's unseen and total message counts as a stream of counter
 * models.
 */
package com.ralnoto.tracker.shared.features.subscore.data

import app.features.categories.MessageCategory
import com.ralnoto.tracker.shared.features.subscore.domain.SubscoreMessageCounterDomainModel
import io.reactivex.Observable

interface SubscoreMessagesRepository {
  fun getSubscoreMessageCounter(category: MessageCategory): Observable<SubscoreMessageCounterDomainModel>
}
