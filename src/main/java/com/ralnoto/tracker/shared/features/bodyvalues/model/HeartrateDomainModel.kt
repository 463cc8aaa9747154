/*
 * Heart values are nullable integers, so each one may be absent independently.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.model

import app.domain.model.DomainModel

data class HeartrateDomainModel(
    val restingBpm: Int? = null,
    val systolic: Int? = null,
    val diastolic: Int? = null
) : DomainModel
