/*
 * Enum with two constants, START and END, each naming an edge.
 */
package com.ralnoto.tracker.shared.common.ui

enum class SnackbarEdge {
    START, END
}
