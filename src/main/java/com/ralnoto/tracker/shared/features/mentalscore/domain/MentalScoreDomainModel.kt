/*
 * Data holder for a mental score as a nullable whole number.
 */
package com.ralnoto.tracker.shared.features.mentalscore.domain

import app.domain.model.DomainModel

data class MentalScoreDomainModel(val value: Int?) : DomainModel
