/*
 * A split: a unit, a value in that unit, and its intervals.
 */
package com.fenveria.network.model

data class SplitNetwork(val unit: String, val value: Double, val intervals: List<IntervalNetwork>)
