/*
 * One upcoming achievement with a nullable icon code and name and a numeric progress.
 */
package com.ralnoto.tracker.shared.features.sections.achievements.domain

import app.domain.model.DomainModel

data class UpcomingAchievementDomainModel(
    val iconCode: String?,
    val name: String?,
    val progress: Double,
) : DomainModel
