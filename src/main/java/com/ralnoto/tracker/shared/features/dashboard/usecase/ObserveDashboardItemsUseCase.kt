/*
 * Streams dashboard item collections from the repository with a fetch size of six. The
 * repository's cancel is called when the subscriber disposes the stream.
 */
package com.ralnoto.tracker.shared.features.dashboard.usecase

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository
import io.reactivex.Observable

class ObserveDashboardItemsUseCase(var dashboardRepository: DashboardRepository) : PageSectionUseCase {

    override operator fun invoke(): Observable<DomainModelCollection> =
        dashboardRepository
            .getDashboardItemsCollection(MAX_DASHBOARD_ITEMS)
            .doOnDispose {
                dashboardRepository.cancel()
            }

    companion object {
        /**
         * Passed as fetchSize, so changing it changes how many items are requested.
         */
        private const val MAX_DASHBOARD_ITEMS = 6
    }
}
