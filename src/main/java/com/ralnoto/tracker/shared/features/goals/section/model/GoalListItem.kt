package com.ralnoto.tracker.shared.features.goals.section.model

import app.domain.model.DomainModel

/*
 * Domain model for goals list item
 */
interface GoalListItem : DomainModel
