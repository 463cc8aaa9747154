/*
 * Provides ready-made mode button configurations. Edit and Done both forward the click's list of
 * ints to controller.toggleEditMode and differ only in icon and title, so the shown variant
 * decides the label, not the action.
 */
package com.ralnoto.tracker.shared.features.dashboard.ui

import com.mitefen.R

sealed class DashboardModeButtonUiModel(val model: DashboardModeButtonModel) {
    class EditModeButton(controller: DashboardItemsController) : DashboardModeButtonUiModel(
        DashboardModeButtonModel(
            iconResId = R.drawable.ic_dashboard_edit,
            titleResId = R.string.dashboard_edit,
            isEnabled = true,
            onClickAction = {
                controller.toggleEditMode(it)
            }
        )
    )

    class DoneModeButton(controller: DashboardItemsController) : DashboardModeButtonUiModel(
        DashboardModeButtonModel(
            iconResId = R.drawable.ic_dashboard_done,
            titleResId = R.string.dashboard_done,
            isEnabled = true,
            onClickAction = {
                controller.toggleEditMode(it)
            }
        )
    )

    /**
     * Uses the Done look but is disabled and has no click handler.
     */
    class DisabledModeButton() : DashboardModeButtonUiModel(
        DashboardModeButtonModel(
            iconResId = R.drawable.ic_dashboard_done,
            titleResId = R.string.dashboard_done,
            isEnabled = false,
        )
    )
}
