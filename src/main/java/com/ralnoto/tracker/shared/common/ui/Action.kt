/*
 * Declares an interface whose only action hook does nothing by default.
 */
package com.ralnoto.tracker.shared.common.ui

interface Action {
    fun onAction() {}
}
