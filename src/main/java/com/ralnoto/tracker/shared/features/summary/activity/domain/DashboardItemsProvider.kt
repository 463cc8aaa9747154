/*
 * Fetches dashboard items for a fixed id list and exposes them as a use case. The repository
 * result is observed on the computation scheduler and converted with toObservable. Disposing the
 * subscription calls the repository's cancel.
 */
package com.ralnoto.tracker.shared.features.summary.activity.domain

import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardItemsDomainModel
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository
import app.domain.core.UseCase
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class DashboardItemsProvider(
    val dashboardRepository: DashboardRepository
) : UseCase<DashboardItemsDomainModel> {
    override fun invoke(): Observable<DashboardItemsDomainModel> {
        return dashboardRepository.getItemsByIds(dashboardItemIds)
            .observeOn(Schedulers.computation())
            // Stops the pending repository request once the subscriber disposes
            .doOnDispose { dashboardRepository.cancel() }
            .toObservable()
    }


    companion object {
        /**
         * Passed to getItemsByIds exactly as listed, in this order.
         */
        private val dashboardItemIds = listOf(2, 3, 1, 4, 5, 6)
    }
}
