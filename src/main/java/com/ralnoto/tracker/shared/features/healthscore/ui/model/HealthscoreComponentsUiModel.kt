package com.ralnoto.tracker.shared.features.healthscore.ui.model

import sections.model.SectionItem

/**
 * The three health score components shown on the Me page, each out of maxValue.
 */
data class HealthscoreComponentsUiModel(
    val lifestyle: Int,
    val body: Int,
    val feeling: Int,
    val maxValue: Int
) : SectionItem
