/*
 * Sleep score, null when the subscores carry no sleep value.
 */
package com.ralnoto.tracker.shared.features.sleepscore.domain.model

import app.domain.model.DomainModel

data class SleepScoreDomainModel(
    val value: Int?,
) : DomainModel
