/*
 * All blood fields default to null, so BloodworksDomainModel() holds no values and each value can
 * be set on its own.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.model

import app.domain.model.DomainModel

data class BloodworksDomainModel(
    val tsc: Double? = null,
    val ldl: Double? = null,
    val hdl: Double? = null,
    val tgl: Double? = null,
    val fbg: Double? = null,
    val hbA1cPercents: Double? = null
) : DomainModel
