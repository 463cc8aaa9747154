/*
 * A time span within a move or workout; endTime may be null.
 */
package com.fenveria.model

import java.util.Date

data class Segment(val time: Date, val endTime: Date?)
