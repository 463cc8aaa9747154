/*
 * Physical measures, all nullable with null defaults; as a data class, equality compares all five
 * fields.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.model

import app.domain.model.DomainModel

data class BodyPhysicalValuesDomainModel(
    val weight: Double? = null,
    val bmi: Double? = null,
    val waist: Double? = null,
    val fatMass: Double? = null,
    val height: Double? = null
) : DomainModel
