/*
 * Section item that groups the upcoming achievements shown together in one row.
 */
package com.ralnoto.tracker.shared.features.sections.achievements.presentation

import sections.model.SectionItem

class UpcomingAchievementsUiModel(val achievements: List<UpcomingAchievementUiModel>) :
    SectionItem
