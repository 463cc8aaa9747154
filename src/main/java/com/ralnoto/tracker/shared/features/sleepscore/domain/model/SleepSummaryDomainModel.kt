/*
 * Sleep duration taken from the dashboard count item; null by default.
 */
package com.ralnoto.tracker.shared.features.sleepscore.domain.model

import app.domain.model.DomainModel

class SleepSummaryDomainModel(
    val durationSeconds: Long? = null,
) : DomainModel
