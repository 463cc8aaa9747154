/*
 * One upcoming achievement as shown: a nullable icon code and ready-made description text.
 */
package com.ralnoto.tracker.shared.features.sections.achievements.presentation

class UpcomingAchievementUiModel(
    val iconCode: String?,
    val description: String?
)
