package com.ralnoto.tracker.shared.features.sections.achievements.domain

import app.domain.model.DomainModel

/**
 * The achievements the user is closest to earning next; the section is left out when the list is
 * empty.
 */
data class UpcomingAchievementsDomainModel(
    val achievements: List<UpcomingAchievementDomainModel>
) : DomainModel
