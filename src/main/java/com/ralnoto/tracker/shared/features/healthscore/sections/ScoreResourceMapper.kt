/*
 * Maps a health score, or a subscore category, to the Android resource ids the UI shows for it.
 * Every score method tests the same five HealthscoreBand ranges in the same order, LOW through
 * EXCELLENT, and returns the id tied to the first range that contains the score. A null score, or
 * one that no range contains, is logged at debug level through ErrorReporter and yields null, so
 * callers must handle a missing id. The object holds no state, so its methods can be called in any
 * order.
 */
package com.ralnoto.tracker.shared.features.healthscore.sections

import androidx.annotation.IntRange
import androidx.annotation.StringRes

import app.resources.AppColorRes
import app.resources.ResourceIds

import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.ErrorReporter

/**
 * Each method repeats the band checks. Changing a band's bounds in HealthscoreBand therefore moves
 * every kind of text and the color together, but adding a band means adding a branch to each
 * method here.
 */
object ScoreResourceMapper {

    // Some bands pick one of two text variants at random.
    @StringRes
    fun getScoreTitleRes(@IntRange(from = 0, to = 1000) score: Int?) = when {
        // The @IntRange bound is a lint hint, not a runtime check, so a score such as 1200 still
        // reaches these branches. It lands in else unless a band range contains it. For a LOW
        // score, random() picks either id with equal chance on each call, so two calls for the
        // same score can give different titles. Keep the first result if the title must stay fixed
        // on screen.
        score != null && HealthscoreBand.LOW.range.contains(score) -> listOf(ResourceIds.scoreTitleLow1, ResourceIds.scoreTitleLow2).random()
        score != null && HealthscoreBand.FAIR.range.contains(score) -> ResourceIds.scoreTitleFair
        score != null && HealthscoreBand.GOOD.range.contains(score) -> ResourceIds.scoreTitleGood
        score != null && HealthscoreBand.VERY_GOOD.range.contains(score) -> ResourceIds.scoreTitleVeryGood
        // Ranges are tested top to bottom, so if two band ranges overlapped, the earlier band
        // would win. A score that fails all five checks falls to else.
        score != null && HealthscoreBand.EXCELLENT.range.contains(score) -> ResourceIds.scoreTitleExcellent
        else -> { ErrorReporter.logDebug("The score is invalid: $score"); null }
    }

    fun getScoreColorRes(@IntRange(from = 0, to = 1000) score: Int?) = when {
        score != null && HealthscoreBand.LOW.range.contains(score) -> AppColorRes.scoreColorLow
        score != null && HealthscoreBand.FAIR.range.contains(score) -> AppColorRes.scoreColorFair
        score != null && HealthscoreBand.GOOD.range.contains(score) -> AppColorRes.scoreColorGood
        score != null && HealthscoreBand.VERY_GOOD.range.contains(score) -> AppColorRes.scoreColorVeryGood
        score != null && HealthscoreBand.EXCELLENT.range.contains(score) -> AppColorRes.scoreColorExcellent
        else -> { ErrorReporter.logDebug("The score is invalid: $score"); null }
    }

    /**
     * Unlike the title, the subtitle is fixed per band, so repeated calls for one score return the
     * same id.
     */
    @StringRes
    fun getScoreSubtitleRes(@IntRange(from = 0, to = 1000) score: Int?) = when {
        score != null && HealthscoreBand.LOW.range.contains(score) -> ResourceIds.scoreSubtitleLow
        score != null && HealthscoreBand.FAIR.range.contains(score) -> ResourceIds.scoreSubtitleFair
        score != null && HealthscoreBand.GOOD.range.contains(score) -> ResourceIds.scoreSubtitleGood
        score != null && HealthscoreBand.VERY_GOOD.range.contains(score) -> ResourceIds.scoreSubtitleVeryGood
        score != null && HealthscoreBand.EXCELLENT.range.contains(score) -> ResourceIds.scoreSubtitleExcellent
        else -> { ErrorReporter.logDebug("The score is invalid: $score"); null }
    }

    @StringRes
    fun getScoreDescriptionRes(@IntRange(from = 0, to = 1000) score: Int?) = when {
        score != null && HealthscoreBand.LOW.range.contains(score) -> ResourceIds.scoreDescriptionLow
        score != null && HealthscoreBand.FAIR.range.contains(score) -> ResourceIds.scoreDescriptionFair
        score != null && HealthscoreBand.GOOD.range.contains(score) -> ResourceIds.scoreDescriptionGood
        score != null && HealthscoreBand.VERY_GOOD.range.contains(score) -> ResourceIds.scoreDescriptionVeryGood
        score != null && HealthscoreBand.EXCELLENT.range.contains(score) -> ResourceIds.scoreDescriptionExcellent
        else -> { ErrorReporter.logDebug("The score is invalid: $score"); null }
    }

    /**
     * The advice, tip, status, detail and hint lookups all follow the same five-band order, with
     * one fixed id per band. An edit to a band branch must be repeated in each method to keep the
     * texts consistent.
     */
    @StringRes
    fun getScoreAdviceRes(@IntRange(from = 0, to = 1000) score: Int?) = when {
        score != null && HealthscoreBand.LOW.range.contains(score) -> ResourceIds.scoreAdviceLow
        score != null && HealthscoreBand.FAIR.range.contains(score) -> ResourceIds.scoreAdviceFair
        score != null && HealthscoreBand.GOOD.range.contains(score) -> ResourceIds.scoreAdviceGood
        score != null && HealthscoreBand.VERY_GOOD.range.contains(score) -> ResourceIds.scoreAdviceVeryGood
        score != null && HealthscoreBand.EXCELLENT.range.contains(score) -> ResourceIds.scoreAdviceExcellent
        else -> { ErrorReporter.logDebug("The score is invalid: $score"); null }
    }

    @StringRes
    fun getScoreTipRes(@IntRange(from = 0, to = 1000) score: Int?) = when {
        score != null && HealthscoreBand.LOW.range.contains(score) -> ResourceIds.scoreTipLow
        score != null && HealthscoreBand.FAIR.range.contains(score) -> ResourceIds.scoreTipFair
        score != null && HealthscoreBand.GOOD.range.contains(score) -> ResourceIds.scoreTipGood
        score != null && HealthscoreBand.VERY_GOOD.range.contains(score) -> ResourceIds.scoreTipVeryGood
        score != null && HealthscoreBand.EXCELLENT.range.contains(score) -> ResourceIds.scoreTipExcellent
        else -> { ErrorReporter.logDebug("The score is invalid: $score"); null }
    }

    @StringRes
    fun getScoreStatusRes(@IntRange(from = 0, to = 1000) score: Int?) = when {
        score != null && HealthscoreBand.LOW.range.contains(score) -> ResourceIds.scoreStatusLow
        score != null && HealthscoreBand.FAIR.range.contains(score) -> ResourceIds.scoreStatusFair
        score != null && HealthscoreBand.GOOD.range.contains(score) -> ResourceIds.scoreStatusGood
        score != null && HealthscoreBand.VERY_GOOD.range.contains(score) -> ResourceIds.scoreStatusVeryGood
        score != null && HealthscoreBand.EXCELLENT.range.contains(score) -> ResourceIds.scoreStatusExcellent
        else -> { ErrorReporter.logDebug("The score is invalid: $score"); null }
    }

    @StringRes
    fun getScoreDetailRes(@IntRange(from = 0, to = 1000) score: Int?) = when {
        score != null && HealthscoreBand.LOW.range.contains(score) -> ResourceIds.scoreDetailLow
        score != null && HealthscoreBand.FAIR.range.contains(score) -> ResourceIds.scoreDetailFair
        score != null && HealthscoreBand.GOOD.range.contains(score) -> ResourceIds.scoreDetailGood
        score != null && HealthscoreBand.VERY_GOOD.range.contains(score) -> ResourceIds.scoreDetailVeryGood
        score != null && HealthscoreBand.EXCELLENT.range.contains(score) -> ResourceIds.scoreDetailExcellent
        else -> { ErrorReporter.logDebug("The score is invalid: $score"); null }
    }

    @StringRes
    fun getScoreHintRes(@IntRange(from = 0, to = 1000) score: Int?) = when {
        score != null && HealthscoreBand.LOW.range.contains(score) -> ResourceIds.scoreHintLow
        score != null && HealthscoreBand.FAIR.range.contains(score) -> ResourceIds.scoreHintFair
        score != null && HealthscoreBand.GOOD.range.contains(score) -> ResourceIds.scoreHintGood
        score != null && HealthscoreBand.VERY_GOOD.range.contains(score) -> ResourceIds.scoreHintVeryGood
        score != null && HealthscoreBand.EXCELLENT.range.contains(score) -> ResourceIds.scoreHintExcellent
        else -> { ErrorReporter.logDebug("The score is invalid: $score"); null }
    }

    @StringRes
    fun getScoreSummaryRes(@IntRange(from = 0, to = 1000) score: Int?) = when {
        // The summary varies more than the title. LOW, FAIR and VERY_GOOD each pick one of two ids
        // at random, while GOOD and EXCELLENT are fixed. For example, a FAIR score may return
        // scoreSummaryFair1 on one call and scoreSummaryFair2 on the next.
        score != null && HealthscoreBand.LOW.range.contains(score) -> listOf(ResourceIds.scoreSummaryLow1, ResourceIds.scoreSummaryLow2).random()
        score != null && HealthscoreBand.FAIR.range.contains(score) -> listOf(ResourceIds.scoreSummaryFair1, ResourceIds.scoreSummaryFair2).random()
        score != null && HealthscoreBand.GOOD.range.contains(score) -> ResourceIds.scoreSummaryGood
        score != null && HealthscoreBand.VERY_GOOD.range.contains(score) -> listOf(ResourceIds.scoreSummaryVeryGood1, ResourceIds.scoreSummaryVeryGood2).random()
        score != null && HealthscoreBand.EXCELLENT.range.contains(score) -> ResourceIds.scoreSummaryExcellent
        else -> { ErrorReporter.logDebug("The score is invalid: $score"); null }
    }

    /**
     * Keyed by coach Category rather than by score. Because the when ends in else, null and any
     * Category value not listed here are logged and return null. New enum values therefore compile
     * without a branch instead of raising an exhaustiveness error.
     */
    fun getSubscoreTitleRes(subscoreCategory: Category?) = when (subscoreCategory) {
        Category.ASSESSMENT_ACTIVITY -> ResourceIds.subscoreTitleActivity
        Category.ASSESSMENT_SLEEP -> ResourceIds.subscoreTitleSleep
        Category.ASSESSMENT_NUTRITION -> ResourceIds.subscoreTitleNutrition
        Category.ASSESSMENT_MINDFULNESS -> ResourceIds.subscoreTitleMindfulness
        Category.ASSESSMENT_PHYSICALHEALTH -> ResourceIds.subscoreTitlePhysicalHealth
        Category.ASSESSMENT_INDULGENCES -> ResourceIds.subscoreTitleIndulgences
        // Only these seven assessment categories have a subscore title. To support another
        // category, add its branch above else; otherwise it yields null with only a debug log to
        // show it.
        Category.ASSESSMENT_MENTALWELLBEING -> ResourceIds.subscoreTitleMentalWellbeing
        else -> { ErrorReporter.logDebug("The subscoreCategory is invalid: $subscoreCategory"); null }
    }
}
