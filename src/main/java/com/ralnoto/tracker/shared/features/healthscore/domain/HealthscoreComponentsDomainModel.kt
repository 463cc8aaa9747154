package com.ralnoto.tracker.shared.features.healthscore.domain

import app.domain.model.DomainModel

/**
 * The three health score components for the Me section, each on a scale up to maxValue; a
 * component is null while no value is stored.
 */
data class HealthscoreComponentsDomainModel(
    val lifestyle: Int?,
    val body: Int?,
    val feeling: Int?,
    val maxValue: Int
) : DomainModel
