/*
 * Turns a comparison model into UI models for the overall section and for a single category,
 * resolving strings, colours and icons through the Context. Both entry points replace null scores
 * with 0 and build the same five legend entries. Both also classify the score as same, lower or
 * higher than the average using a band of 10 points either side. The overall model uses short
 * status strings, while the category model uses an explanation into which the category title is
 * inserted. The category model also adds a subtitle and colour chosen by the current score, plus
 * an icon.
 */
package com.ralnoto.tracker.shared.features.comparison.ui

import android.content.Context
import android.util.Range
import com.mitefen.R
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.features.comparison.domain.ComparisonDomainModel
import com.ralnoto.tracker.shared.features.healthscore.sections.ScoreResourceMapper
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonLegend.HsComparisonLegendUiModel
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonUiModel

object HsComparisonUiMapper {

    /**
     * The same-range check comes first, so "lower" or "higher" applies only outside the band. For
     * an average of 70, a score of 55 is lower, 75 is same and 85 is higher.
     */
    private fun getStatusText(context: Context, currentScore: Int, averageScore: Int): String {
        return when {
            getSameRangeForScore(averageScore).contains(currentScore) -> context.getString(
                R.string.wheel_revelation_comparison_status_same
            )
            currentScore < averageScore -> context.getString(
                R.string.wheel_revelation_comparison_status_lower
            )
            else -> context.getString(
                R.string.wheel_revelation_comparison_status_higher
            )
        }
    }

    /**
     * If the category has no title resource, an empty string is passed as the value for the
     * "score" token in the explanation.
     */
    private fun getSubscoreExplanation(
        context: Context,
        currentScore: Int,
        averageScore: Int,
        category: Category?
    ): String {
        val scoreTitle = ScoreResourceMapper.getSubscoreTitleRes(category)?.let {
            context.getString(it)
        } ?: ""
        val explanation: String = when {
            getSameRangeForScore(averageScore).contains(currentScore) -> context.getString(
                R.string.subscore_explanation_comparison_status_same
            )
            currentScore < averageScore -> context.getString(
                R.string.subscore_explanation_comparison_status_lower
            )
            else -> context.getString(
                R.string.subscore_explanation_comparison_status_higher
            )
        }
        return TextTemplate.replaceTokens(explanation, "score" to scoreTitle)
    }

    /**
     * Builds a new list each call with five entries in a fixed order: low, fair, good, very good
     * and excellent. Each entry holds a title, a range text and a colour resolved from resources.
     */
    private fun createLegendItems(context: Context): List<HsComparisonLegendUiModel> {
        val listOfItems = mutableListOf<HsComparisonLegendUiModel>()

        val lowTitle = context.getString(R.string.comparison_progress_bar_score_text_low)
        val lowSubtitle: String = context.getString(R.string.comparison_progress_bar_score_value_range_low)
        val lowColor = context.getColor(R.color.low_score)
        listOfItems.add(
            HsComparisonLegendUiModel(
                lowTitle,
                lowSubtitle,
                lowColor
            )
        )
        val fairTitle = context.getString(R.string.comparison_progress_bar_score_text_fair)
        val fairSubtitle: String = context.getString(R.string.comparison_progress_bar_score_value_range_fair)
        val fairColor = context.getColor(R.color.fair_score)
        listOfItems.add(
            HsComparisonLegendUiModel(
                fairTitle,
                fairSubtitle,
                fairColor
            )
        )
        val goodTitle = context.getString(R.string.comparison_progress_bar_score_text_good)
        val goodSubtitle: String = context.getString(R.string.comparison_progress_bar_score_value_range_good)
        val goodColor = context.getColor(R.color.good_score)
        listOfItems.add(
            HsComparisonLegendUiModel(
                goodTitle,
                goodSubtitle,
                goodColor
            )
        )
        val veryGoodTitle = context.getString(R.string.comparison_progress_bar_score_text_very_good)
        val veryGoodSubtitle: String = context.getString(R.string.comparison_progress_bar_score_value_range_very_good)
        val veryGoodColor = context.getColor(R.color.very_good_score)
        listOfItems.add(
            HsComparisonLegendUiModel(
                veryGoodTitle,
                veryGoodSubtitle,
                veryGoodColor
            )
        )
        val excellentTitle = context.getString(R.string.comparison_progress_bar_score_text_excellent)
        val excellentSubtitle: String = context.getString(R.string.comparison_progress_bar_score_value_range_excellent)
        val excellentColor = context.getColor(R.color.excellent_score)
        listOfItems.add(
            HsComparisonLegendUiModel(
                excellentTitle,
                excellentSubtitle,
                excellentColor
            )
        )
        return listOfItems
    }

    // Scores within 10 points of the given score count as the same.
    private fun getSameRangeForScore(score: Int): Range<Int> {
        // android.util.Range includes both ends, so an average of 70 gives 60 to 80, and both 60
        // and 80 count as same.
        return Range<Int>(score - 10, score + 10)
    }

    /**
     * A null comparison or null fields become 0. With both values at 0, the range -10 to 10
     * contains 0, so the status shown is "same".
     */
    fun toUiModel(
        context: Context,
        comparison: ComparisonDomainModel?,
        learnMoreVisible: Boolean
    ): HsComparisonUiModel {
        val currentScore = comparison?.healthScore ?: 0
        val averageScore = comparison?.averageHealthScore ?: 0
        return HsComparisonUiModel(
            currentScore,
            averageScore,
            getStatusText(context, currentScore, averageScore),
            createLegendItems(context),
            learnMoreVisible
        )
    }

    fun toSubscoreUiModel(
        context: Context,
        comparison: ComparisonDomainModel?,
        categoryName: String?
    ): SubscoreComparisonUiModel {
        // Unlike the repository, a category without an icon does not throw here; it only logs a
        // debug message and yields a null icon. Learn more is always hidden for subscores.
        val category = Category.getCategory(categoryName)
        val currentScore = comparison?.healthScore ?: 0
        val averageScore = comparison?.averageHealthScore ?: 0
        val hsComparisonUiModel = HsComparisonUiModel(
            currentScore,
            averageScore,
            getSubscoreExplanation(context, currentScore, averageScore, category),
            createLegendItems(context),
            false
        )
        val iconRes = when (category) {
            Category.ASSESSMENT_ACTIVITY -> R.drawable.activity_icon
            Category.ASSESSMENT_SLEEP -> R.drawable.sleep_icon
            Category.ASSESSMENT_INDULGENCES -> R.drawable.indulgences_icon
            Category.ASSESSMENT_MENTALWELLBEING -> R.drawable.mental_wellbeing_icon
            Category.ASSESSMENT_MINDFULNESS -> R.drawable.mindfulness_icon
            Category.ASSESSMENT_NUTRITION -> R.drawable.nutrition_icon
            Category.ASSESSMENT_PHYSICALHEALTH -> R.drawable.physical_health_icon
            else -> {
                ErrorReporter.logDebug("No drawable for category: $categoryName")
                null
            }
        }
        val scoreResourceMapper = ScoreResourceMapper
        // The subtitle and colour are chosen from the score after the 0 default, so a missing
        // score uses the resources that ScoreResourceMapper returns for 0.
        return SubscoreComparisonUiModel(
            hsComparisonUiModel,
            scoreResourceMapper.getScoreSubtitleRes(hsComparisonUiModel.currentHealthScore),
            scoreResourceMapper.getScoreColorRes(hsComparisonUiModel.currentHealthScore),
            iconRes
        )
    }
}
