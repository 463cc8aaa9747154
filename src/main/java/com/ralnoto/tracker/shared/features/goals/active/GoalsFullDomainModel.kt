package com.ralnoto.tracker.shared.features.goals.active

import com.ralnoto.tracker.shared.features.goals.section.model.GoalListItem

/**
 * A DomainModel to show that all active goals are in use and user is unable to add more
 */
class GoalsFullDomainModel: GoalListItem
