/*
 * Carries which session status the tab selector row stands for; its values also serve as tab tags.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui.models

import sections.model.SectionItem

data class ProgramSessionsStatusSelectorUiModel(
    val sessionStatus: SessionStatus,
) : SectionItem {

    enum class SessionStatus {
        UPCOMING,
        PAST
    }
}
