package com.ralnoto.tracker.shared.features.healthscore.sections

import androidx.annotation.StringRes

/**
 * Names the band a health score falls in (low ... excellent), as a string resource.
 */
object HealthscoreValueMapper {

    /** Null for a missing score or one outside 0..1000. */
    @StringRes
    fun mapHsToLabel(hs: Int?): Int? = ScoreResourceMapper.getScoreStatusRes(hs)
}
