/*
 * Carries no data; marks the section's title row, placed first in both layouts.
 */
package com.ralnoto.tracker.shared.features.goals.section.model

class GoalTitleDomainModel() : GoalListItem
