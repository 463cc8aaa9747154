/*
 * Forwards a reset request to the repository with no arguments.
 */
package com.ralnoto.tracker.shared.features.dashboard.usecase

import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardRepository

class ResetDashboardUseCase(private var dashboardRepository: DashboardRepository) {

    fun reset() {
        dashboardRepository.reset()
    }
}
