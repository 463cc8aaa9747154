/*
 * Turns raw activity data into the model list shown by ActivityDetailsAdapter: one chart header
 * followed by one history row per kept item. Each movement total goes through two conversions, one
 * for the numeric bar value and one for the displayed text, so the two can differ, as with short
 * durations. Step summaries map directly, with no filtering. Both builders return the header
 * first, which the adapter's position-based view types need.
 */
package com.ralnoto.tracker.legacy.activity.details

import android.content.res.Resources
import com.mitefen.R
import com.ralnoto.tracker.legacy.TimePeriod
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem
import com.ralnoto.tracker.legacy.model.MeasureUnit
import com.ralnoto.tracker.legacy.model.MovementParam
import com.ralnoto.tracker.legacy.model.beans.SummariesResult
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.EnergyDescriber
import com.ralnoto.tracker.legacy.utils.SummaryHelper
import com.ralnoto.tracker.legacy.utils.UnitConverter
import java.text.DecimalFormat

object ChartDataMapper {
    /**
     * Converts a raw total to the value stored on a history row.
     * Duration is scaled by 1/3600, distance and energy are converted,
     * elevation is unchanged.
     */
    private fun normalizeValue(value: Float, param: MovementParam): Float {
        return when (param) {
            // Example: 5400 gives about 1.5.
            MovementParam.duration -> value * 0.000277778f
            MovementParam.distance -> {
                UnitConverter.roundOnePlace(UnitConverter.metersToKilometers(value.toDouble()))
                    .toFloat()
            }

            MovementParam.energy -> EnergyDescriber.joulesToKcal(value.toDouble()).toFloat()
            MovementParam.elevation -> value
        }
    }

    /**
     * Converts a raw total for formatting; durations below 60 are raised to 60.
     */
    private fun clampValue(value: Float, param: MovementParam): Float {
        // Distance and energy use the same conversions as normalizeValue, so only duration differs
        // between the two.
        return when (param) {
            // Example: 30 becomes 60 before formatting, while the bar value for the same 30 stays
            // near 0.008.
            MovementParam.duration -> if (value < 60f) 60f else value
            MovementParam.distance -> {
                UnitConverter.roundOnePlace(UnitConverter.metersToKilometers(value.toDouble()))
                    .toFloat()
            }

            MovementParam.energy -> EnergyDescriber.joulesToKcal(value.toDouble()).toFloat()
            MovementParam.elevation -> value
        }
    }

    /**
     * Formats a value with its unit.
     * - DISTANCE: one decimal, none when the value is zero
     * - DURATION: formatted as a duration
     * - ENERGY, ELEVATION: no decimals
     */
    private fun formatValue(resources: Resources, value: Float, param: MovementParam): String {
        return when (param) {
            MovementParam.distance -> {
                val unit = UnitConverter.getUnitLabel(MeasureUnit.DISTANCE)
                // The pattern "#.#" shows at most one decimal, so 2.5 prints as "2.5" and 3.0
                // prints as "3".
                val pattern1 = if (value == 0f) "#" else "#.#"
                "${DecimalFormat(pattern1).format(value)} $unit"
            }

            // The float is truncated to a whole number before formatting.
            MovementParam.duration -> DateUtil.formatDurationResources(
                resources,
                (value).toLong()
            )

            MovementParam.energy -> {
                // Energy and elevation round to whole numbers through the "#" pattern.
                val unit = resources.getString(R.string.kcal_label)
                "${DecimalFormat("#").format(value)} $unit"
            }

            MovementParam.elevation -> {
                val unit = UnitConverter.getUnitLabel(MeasureUnit.ELEVATION)
                "${DecimalFormat("#").format(value)} $unit"
            }
        }
    }

    /**
     * The row label depends only on the parameter, never on the item.
     */
    private fun getLabel(resources: Resources, param: MovementParam): String {
        return when (param) {
            MovementParam.distance -> resources.getString(R.string.distance_label)
            MovementParam.duration -> resources.getString(R.string.duration_label)
            MovementParam.energy -> resources.getString(R.string.energy_label)
            MovementParam.elevation -> resources.getString(R.string.elevation_label)
        }
    }


    /**
     * Drops items whose values sum to zero, maps the rest to history rows
     * (skipping items without a date) and prepends the chart header model.
     */
    @JvmStatic
    fun buildChartModels(
        resources: Resources,
        chartDataItems: List<HealthScoreItem>,
        xLabel: String,
        yLabel: String,
        yMaxDefault: Float?,
        periodChooser: TimePeriod,
        movementParam: MovementParam,
    ): List<ActivitiesDetailsUiModel> {

        // An item with an empty values list sums to 0 and is dropped, along with zero or negative
        // totals.
        val listItems = chartDataItems
            .filter { item -> item.values.sum() > 0f }
            .mapNotNull { item ->
                val normalizedValue = normalizeValue(item.values.sum(), movementParam)
                val valueLabel = getLabel(resources, movementParam)
                val formattedValue = formatValue(
                    resources,
                    clampValue(item.values.sum(), movementParam),
                    movementParam,
                )
                // Rows without a date are dropped after their values are already computed. The
                // header's items are these same rows, so the chart and the list agree.
                item.date?.let {
                    ActivitiesDetailsUiModel.ActivitiesDetailsHistoryUiModel(
                        value = normalizedValue,
                        valueName = valueLabel,
                        valueFormatted = formattedValue,
                        date = it,
                        source = null,
                    )
                }
            }
        // The header comes first and the rows follow, so the result has one more element than
        // listItems.
        return listOf(
            ActivitiesDetailsUiModel.ActivitiesDetailsChartUiModel(
                xLabel = xLabel,
                yLabel = yLabel,
                items = listItems,
                yMaxDefault = yMaxDefault,
                periodChooser = periodChooser,
            )
        ) + listItems
    }

    /**
     * Builds the chart header and one history row with the step count per summary item.
     */
    @JvmStatic
    fun buildSummaryModels(
        resources: Resources,
        summaryItems: List<SummariesResult.SummaryItem>,
        xLabel: String,
        yLabel: String,
        yMaxDefault: Float?,
        periodChooser: TimePeriod,
    ): List<ActivitiesDetailsUiModel> {
        // Every summary item becomes a row, including zero-step days, and the step count is both
        // the bar value and its text. The possibly null movement sources are passed to
        // SummaryHelper.joinOrDash.
        val listItems = summaryItems.map { item ->
            ActivitiesDetailsUiModel.ActivitiesDetailsHistoryUiModel(
                value = item.steps.toFloat(),
                valueName = resources.getString(R.string.steps_label),
                valueFormatted = item.steps.toString(),
                date = item.date,
                source = SummaryHelper.joinOrDash(item.sources?.movement),
            )
        }
        return listOf(
            ActivitiesDetailsUiModel.ActivitiesDetailsChartUiModel(
                xLabel = xLabel,
                yLabel = yLabel,
                items = listItems,
                yMaxDefault = yMaxDefault,
                periodChooser = periodChooser,
            ),
        ) + listItems
    }

}
