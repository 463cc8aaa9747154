/*
 * Forwards the given list of item ids unchanged to the repository's reorderItems.
 */
package com.ralnoto.tracker.shared.features.dashboard.usecase

import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository

class ReorderDashboardItemsUseCase(private var dashboardRepository: DashboardRepository) {

    fun reorderItems(itemIds: List<Int>) {
        dashboardRepository.reorderItems(itemIds)
    }
}
