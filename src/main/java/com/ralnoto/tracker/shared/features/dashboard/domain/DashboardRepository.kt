/*
 * Contract for fetching, paging, hiding, removing, resetting and reordering dashboard items.
 * Results come back as RxJava streams. The use cases call cancel, from Cancellable, when those
 * streams are disposed.
 */
package com.ralnoto.tracker.shared.features.dashboard.domain

import app.domain.core.Cancellable
import app.domain.model.DomainModelCollection
import io.reactivex.Observable
import io.reactivex.Single

interface DashboardRepository : Cancellable {

    fun getDashboardItemsCollection(
        fetchSize: Int
    ): Observable<DomainModelCollection>

    fun getMoreDashboardItems(): Observable<DomainModelCollection>

    fun getItemsByIds(ids: List<Int>): Single<DashboardItemsDomainModel>

    fun hideItem(itemId: Int)

    fun removeItem(itemId: Int)

    fun reset()

    fun reorderItems(itemIndies: List<Int>)
}
