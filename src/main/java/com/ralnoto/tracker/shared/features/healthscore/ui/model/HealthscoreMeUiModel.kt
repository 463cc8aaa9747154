package com.ralnoto.tracker.shared.features.healthscore.ui.model

import sections.model.SectionItem

/**
 * The Me page header: the user's health score (null while none is stored) and avatar. editable
 * is true while no avatar is set, and then the header offers to add one.
 */
data class HealthscoreMeUiModel(
    val healthscore: String?,
    val avatarUri: String?,
    val editable: Boolean
) : SectionItem
