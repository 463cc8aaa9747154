/*
 * Fetches two counts for a category and zips them into one counter, with the first source's value
 * taken as unseen and the second's as total.
 */
package com.ralnoto.tracker.shared.features.subscore.data

import api.service.CountSource
import app.features.categories.MessageCategory
import com.ralnoto.tracker.shared.features.subscore.domain.SubscoreMessageCounterDomainModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Implementation of [SubscoreMessagesRepository] that combines the unread and the total message count of a [MessageCategory].
 */
class SubscoreMessagesRepositoryImpl(
  private val dataSource: CountSource
) : SubscoreMessagesRepository {

  private fun createCounter(unseen: Int, total: Int) = SubscoreMessageCounterDomainModel(unseen, total)

  /**
   * Zip waits for both counts, and an error from either ends the stream; results arrive on the
   * computation scheduler, so UI callers must switch threads themselves.
   */
  override fun getSubscoreMessageCounter(category: MessageCategory): Observable<SubscoreMessageCounterDomainModel> {
    return dataSource.fetchCountSummary(category)
      .zipWith(dataSource.fetchCount(category), BiFunction { unseen: Int, total: Int -> createCounter(unseen, total) })
      .subscribeOn(Schedulers.io())
      .observeOn(Schedulers.computation())
      .toObservable()
  }
}
