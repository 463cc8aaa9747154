/*
 * Turns a DashboardItemModel into display pieces: a formatted value string, an icon resource and a
 * title resource. toUiModel then combines them into a DashboardRegularItemUiModel. Every mapping
 * is an exhaustive when over the sealed subclasses, so adding a subclass forces each function here
 * to handle it. The item's integer type code becomes the row id.
 */
package com.ralnoto.tracker.shared.features.dashboard.ui

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mitefen.R
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.UnitFormatter
import com.ralnoto.tracker.shared.common.ui.format.BodyMeasureFormatter
import com.ralnoto.tracker.shared.features.dashboard.domain.DashboardItemModel

/**
 * Zero or negative readings count as no data for the percent and ratio doubles and for every Long
 * kind. Average, amount and score format any non-null value, including 0.0. For example,
 * LongTotalItem(0) and LongTotalItem(null) both yield the no-data string, while LongTotalItem(12)
 * yields "12".
 */
fun DashboardItemModel.toValueText(context: Context): String {
    val value = when (this) {
        is DashboardItemModel.DoublePercentItem -> value?.takeIf { it > 0 }?.let {
            UnitFormatter.formatDistanceWithUnit(it)
        }

        is DashboardItemModel.DoubleRatioItem -> value?.takeIf { it > 0 }?.let {
            UnitFormatter.formatOptionalValue(it, context.resources)
        }

        is DashboardItemModel.LongTotalItem -> value?.takeIf { it > 0 }?.toString()
        is DashboardItemModel.LongCountItem -> value?.takeIf { it > 0 }?.let {
            DateUtil.formatDurationLocalized(context, it)
        }

        is DashboardItemModel.DoubleAverageItem -> value?.let { UnitFormatter.formatValueWithUnit(it) }
        is DashboardItemModel.DoubleAmountItem -> value?.let { UnitFormatter.formatMeasurementPair(it, context.resources) }
        is DashboardItemModel.LongTimeItem -> value?.takeIf { it > 0 }?.let {
            DateUtil.formatDurationLocalized(context, it)
        }

        is DashboardItemModel.LongQuantityItem -> value?.takeIf { it > 0 }?.toString()
        is DashboardItemModel.DoubleScoreItem -> value?.let { BodyMeasureFormatter.formatOneDecimal(context, it) }
    }
    // Reached when the value is null or was filtered out above.
    return value ?: context.getString(R.string.table_no_data)
}

/**
 * Maps each kind one-to-one to its own drawable.
 */
@DrawableRes
fun DashboardItemModel.toIconRes(): Int =
    when (this) {
        is DashboardItemModel.DoublePercentItem -> R.drawable.ic_dashboard_percent
        is DashboardItemModel.DoubleRatioItem -> R.drawable.ic_dashboard_ratio
        is DashboardItemModel.LongTotalItem -> R.drawable.ic_dashboard_total
        is DashboardItemModel.LongCountItem -> R.drawable.ic_dashboard_count
        is DashboardItemModel.DoubleAverageItem -> R.drawable.ic_dashboard_average
        is DashboardItemModel.DoubleAmountItem -> R.drawable.ic_dashboard_amount
        is DashboardItemModel.LongTimeItem -> R.drawable.ic_dashboard_time
        is DashboardItemModel.LongQuantityItem -> R.drawable.ic_dashboard_quantity
        is DashboardItemModel.DoubleScoreItem -> R.drawable.ic_dashboard_score
    }

/**
 * Maps each kind one-to-one to its own title string.
 */
@StringRes
fun DashboardItemModel.toTitleRes(): Int =
    when (this) {
        is DashboardItemModel.DoublePercentItem -> R.string.dashboard_percent
        is DashboardItemModel.DoubleRatioItem -> R.string.dashboard_ratio
        is DashboardItemModel.LongTotalItem -> R.string.dashboard_total
        is DashboardItemModel.LongCountItem -> R.string.dashboard_count
        is DashboardItemModel.DoubleAverageItem -> R.string.dashboard_average
        is DashboardItemModel.DoubleAmountItem -> R.string.dashboard_amount
        is DashboardItemModel.LongTimeItem -> R.string.dashboard_time
        is DashboardItemModel.LongQuantityItem -> R.string.dashboard_quantity
        is DashboardItemModel.DoubleScoreItem -> R.string.dashboard_score
    }

/**
 * The value text is built right away with the given context. useAltIcon swaps the kind-specific
 * icon for one shared icon, while the title stays kind-specific. onClickAction is passed through
 * unchanged and later receives a Context and the row id, which is the type code.
 */
fun DashboardItemModel.toUiModel(
    context: Context,
    isChevronVisible: Boolean,
    useAltIcon: Boolean,
    isDraggable: Boolean,
    isIconClickable: Boolean,
    onClickAction: ((Context, Int?) -> Unit)?,
) =
    DashboardRegularItemUiModel(
        id = type,
        iconResId = if (useAltIcon) R.drawable.ic_dashboard_alt else toIconRes(),
        titleResId = toTitleRes(),
        value = toValueText(context),
        isChevronVisible = isChevronVisible,
        isDraggable = isDraggable,
        isIconClickable = isIconClickable,
        onClickAction = onClickAction,
    )
