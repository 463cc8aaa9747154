/*
 * Maps dates to integer scores and flags whether every value has been fetched.
 */
package com.ralnoto.tracker.shared.features.healthscore.timeline

import app.domain.model.DomainModel
import java.util.Date

data class HsTimelineDomainModel(
        val values: Map<Date, Int>,
        val allValuesFetched: Boolean
) : DomainModel
