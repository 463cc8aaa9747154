package com.ralnoto.tracker.shared.features.summary.physical.domain

import app.domain.model.DomainModel

/**
 * Marker model with no fields, compared by identity because it isn't a data class.
 */
class EmptyPrivacyPolicyDomainModel : DomainModel
