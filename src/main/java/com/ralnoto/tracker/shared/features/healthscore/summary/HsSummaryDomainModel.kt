/*
 * Groups delta details for three ranges: a list for the last seven days, and single entries for
 * last week and last month; any of the three may be null.
 */
package com.ralnoto.tracker.shared.features.healthscore.summary

import app.domain.model.DomainModel

data class HsSummaryDomainModel(
    val deltaDetailsLastSevenDays: List<HsSummaryDeltaDetailsDomainModel>?,
    val deltaDetailsLastWeek: HsSummaryDeltaDetailsDomainModel?,
    val deltaDetailsLastMonth: HsSummaryDeltaDetailsDomainModel?
) : DomainModel
