package com.ralnoto.tracker.shared.features.dashboard.domain

import app.domain.core.Cancellable
import app.domain.model.DomainModelCollection
import f.b.p
import f.b.y

/**
 * Extends Cancellable so use cases can stop loading through cancel() when their result is
 * disposed.
 */
interface DashboardRepository : Cancellable {

    fun getDashboardItemsCollection(
        fetchSize: Int
    ): p<DomainModelCollection>

    fun getMoreDashboardItems(): p<DomainModelCollection>

    fun getItemsByIds(ids: List<Int>): y<DashboardItemsDomainModel>

    fun hideItem(itemId: Int)

    fun removeItem(itemId: Int)

    fun reset()

    fun reorderItems(itemIndies: List<Int>)
}
