/*
 * Item shown in place of goals when none are active; holds a category string.
 */
package com.ralnoto.tracker.shared.features.goals.section.model

class GoalAddDomainModel(val goalCategory: String) : GoalListItem
