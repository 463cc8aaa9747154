/*
 * Exposes the repository's next-page stream as a use case. Disposing the returned Observable calls
 * the repository's cancel.
 */
package com.ralnoto.tracker.shared.features.dashboard.usecase

import app.domain.core.UseCase
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository
import io.reactivex.Observable

class LoadMoreDashboardItemsUseCase(var dashboardRepository: DashboardRepository) : UseCase<DomainModelCollection> {

    override operator fun invoke(): Observable<DomainModelCollection> =
        dashboardRepository
            .getMoreDashboardItems()
            .doOnDispose {
                dashboardRepository.cancel()
            }
}
