/*
 * Latest earned achievement; every field may be null, and earnedDate is still a string.
 */
package com.ralnoto.tracker.shared.features.sections.achievements.domain

import app.domain.model.DomainModel

data class LatestAchievementDomainModel(
    val iconCode: String?,
    val name: String?,
    val earnedDate: String?
) : DomainModel
