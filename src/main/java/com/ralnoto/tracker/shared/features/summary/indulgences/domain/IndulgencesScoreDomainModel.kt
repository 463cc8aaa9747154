package com.ralnoto.tracker.shared.features.summary.indulgences.domain

import app.domain.model.DomainModel

/**
 * Rounded indulgences score, or null when the subscores lack it.
 */
data class IndulgencesScoreDomainModel(val value: Int?) : DomainModel
