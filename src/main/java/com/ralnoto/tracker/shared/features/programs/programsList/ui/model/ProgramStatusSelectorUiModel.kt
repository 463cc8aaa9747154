/*
 * Section item for a status selector row that holds which program status is chosen. It starts on
 * UPCOMING when no status is given.
 */
package com.ralnoto.tracker.shared.features.programs.programsList.ui.model

import sections.model.SectionItem

data class ProgramStatusSelectorUiModel(
    val programStatus: ProgramStatus = ProgramStatus.UPCOMING,
) : SectionItem {

    enum class ProgramStatus {
        UPCOMING,
        PAST
    }
}
