/*
 * A segment of a move, from time to an optional endTime.
 */
package com.fenveria.network.model

import java.util.Date

data class SegmentNetwork(val time: Date, val endTime: Date?)
