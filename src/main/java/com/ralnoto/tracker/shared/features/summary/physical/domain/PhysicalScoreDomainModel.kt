package com.ralnoto.tracker.shared.features.summary.physical.domain

import app.domain.model.DomainModel

/**
 * Rounded physical score, or null when the components carry no body.
 */
data class PhysicalScoreDomainModel(val value: Int?) : DomainModel
