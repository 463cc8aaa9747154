package com.ralnoto.tracker.shared.features.summary.activity.domain

import app.domain.model.DomainModel

/**
 * Rounded activity score, or null when the subscores carry no movement.
 */
data class ActivityScoreDomainModel(val value: Int?) : DomainModel
