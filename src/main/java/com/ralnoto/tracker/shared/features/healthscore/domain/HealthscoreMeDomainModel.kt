package com.ralnoto.tracker.shared.features.healthscore.domain

import app.domain.model.DomainModel

/**
 * The user's stored health score and avatar for the Me section; healthscore is null while no
 * score is stored (or while it is locked).
 */
data class HealthscoreMeDomainModel(
    val healthscore: String?,
    val avatarUri: String?
) : DomainModel
