/*
 * Pairs an integer delta with an optional type label; the companion is empty.
 */
package com.ralnoto.tracker.shared.features.healthscore.summary

data class HsSummaryDeltaDomainModel(
    val hsDelta: Int,
    val deltaType: String?
) {
    companion object
}
