/*
 * Forwards a hide request for one item id straight to the repository and returns nothing.
 */
package com.ralnoto.tracker.shared.features.dashboard.usecase

import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository

class HideDashboardItemUseCase(private var dashboardRepository: DashboardRepository) {

    fun hideItem(itemId: Int) {
        dashboardRepository.hideItem(itemId)
    }
}
