package com.ralnoto.tracker.shared.features.dashboard.usecase

import app.domain.core.UseCase
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository
import f.b.p

class LoadMoreDashboardItemsUseCase(var dashboardRepository: DashboardRepository) : UseCase<DomainModelCollection> {

    override operator fun invoke(): p<DomainModelCollection> =
        dashboardRepository
            .getMoreDashboardItems()
            .doOnDispose {
                dashboardRepository.cancel()
            }
}
