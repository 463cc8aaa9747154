package com.ralnoto.tracker.shared.features.sessions.model

import sections.model.SectionItem

/**
 * One row of the sections list that shows the user's programme sessions as a nested list.
 */
data class SessionsSectionUiModel(
    val items: List<ProgramSessionUiModel>
) : SectionItem
