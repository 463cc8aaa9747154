/*
 * A split by unit and value, holding its list of intervals.
 */
package com.fenveria.model

data class Split(val unit: String, val value: Double, val intervals: List<Interval>)
