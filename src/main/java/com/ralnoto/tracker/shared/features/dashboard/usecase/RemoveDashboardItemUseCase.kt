/*
 * Forwards a remove request for one item id directly to the repository.
 */
package com.ralnoto.tracker.shared.features.dashboard.usecase

import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository

class RemoveDashboardItemUseCase(private var dashboardRepository: DashboardRepository) {

    fun removeItem(itemId: Int) {
        dashboardRepository.removeItem(itemId)
    }
}
