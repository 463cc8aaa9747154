/*
 * Display data for the latest-achievement row; earnedDate is a Date here, and every field defaults
 * to null.
 */
package com.ralnoto.tracker.shared.features.sections.achievements.presentation

import sections.model.SectionItem
import java.util.Date

class LatestAchievementUiModel(
    val iconCode: String? = null,
    val name: String? = null,
    val earnedDate: Date? = null
) : SectionItem
