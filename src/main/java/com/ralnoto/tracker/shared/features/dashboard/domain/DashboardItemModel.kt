/*
 * Defines the closed set of dashboard metric kinds. Each kind carries an optional Long or Double
 * reading and passes a fixed integer type code to the base constructor. A null value means there
 * is no reading. The UI mapper uses that code as the row id.
 */
package com.ralnoto.tracker.shared.features.dashboard.domain

import app.domain.model.DomainModel

sealed class DashboardItemModel(val type: Int) : DomainModel {
    class DoublePercentItem(val value: Double? = null) : DashboardItemModel(TYPE_DOUBLE_PERCENT)
    class DoubleRatioItem(val value: Double? = null) : DashboardItemModel(TYPE_DOUBLE_RATIO)
    class LongTotalItem(val value: Long? = null) : DashboardItemModel(TYPE_LONG_TOTAL)
    class LongCountItem(val value: Long? = null) : DashboardItemModel(TYPE_LONG_COUNT)
    class DoubleAverageItem(val value: Double? = null) : DashboardItemModel(TYPE_DOUBLE_AVERAGE)
    class DoubleAmountItem(val value: Double? = null) : DashboardItemModel(TYPE_DOUBLE_AMOUNT)
    class LongTimeItem(val value: Long? = null) : DashboardItemModel(TYPE_LONG_TIME)
    class LongQuantityItem(val value: Long? = null) : DashboardItemModel(TYPE_LONG_QUANTITY)
    class DoubleScoreItem(val value: Double? = null) : DashboardItemModel(TYPE_DOUBLE_SCORE)

    /**
     * Codes are private and unique from 0 to 8. Their numbering does not follow the order in which
     * the subclasses are declared, so no code should depend on the two orders matching.
     */
    companion object {
        private const val TYPE_LONG_COUNT = 0
        private const val TYPE_DOUBLE_RATIO = 1
        private const val TYPE_LONG_TOTAL = 2
        private const val TYPE_DOUBLE_PERCENT = 3
        private const val TYPE_LONG_TIME = 4
        private const val TYPE_LONG_QUANTITY = 5
        private const val TYPE_DOUBLE_AMOUNT = 6
        private const val TYPE_DOUBLE_AVERAGE = 7
        private const val TYPE_DOUBLE_SCORE = 8
    }
}
