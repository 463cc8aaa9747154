/*
 * Singleton function object. Invoking it with a context and a nullable resource id forwards to
 * show, which opens the mode screen only when the id is non-null.
 */
package com.ralnoto.tracker.shared.features.subcategories.activity.ui

import android.content.Context
import com.ralnoto.tracker.shared.features.dashboard.ui.DashboardItemsController

object ShowStringResAction : (Context, Int?) -> Unit {

    fun show(context: Context, resId: Int?) {
        resId?.run {
            DashboardItemsController.openModeScreen(context, this)
        }
    }

    override fun invoke(context: Context, resId: Int?) {
        show(context, resId)
    }
}
