/*
 * Trailing see-all item, holding the category string it refers to.
 */
package com.ralnoto.tracker.shared.features.goals.section.model

class SeeAllGoalsDomainModel(val goalsCategory: String) : GoalListItem
