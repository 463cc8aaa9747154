/*
 * Shows a focusable popup list of text entries just below a chevron view, with the popup's right
 * edge lined up with the chevron's right edge. The menu view is built first and measured with no
 * limits to get its natural width. It is then wrapped in a PopupWindow and placed using window
 * coordinates. Each entry's click runs its action and then dismisses the popup through a lambda
 * that reads the popup variable when the click happens. Any exception thrown while building or
 * showing the menu is reported to ErrorReporter instead of being propagated.
 */
package com.ralnoto.tracker.shared.common.ui.popupmenu

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.resources.LayoutIds
import app.resources.ResourceIdsAlt
import app.resources.ViewIds
import com.ralnoto.tracker.legacy.utils.ErrorReporter

object PopupMenuHelper {

    /**
     * The action runs first, so it executes while the popup is still showing, and the dismissal
     * follows it.
     */
    private fun MenuItemUiModel.onMenuItemClicked(onDismiss: () -> Unit, view: View) {
        this.onMenuItemClick()
        onDismiss()
    }

    private fun buildMenuView(
        context: Context, parent: ViewGroup, menuItems: List<MenuItemUiModel>, onDismiss: () -> Unit
    ): View {
        // Inflating with attachToRoot false builds layout params for the parent's type without
        // adding the view to that parent.
        val v = LayoutInflater.from(context).inflate(LayoutIds.popupMenu, parent, false) as ViewGroup
        val menuItemsContainer = v.findViewById<ViewGroup>(ViewIds.menuItemsContainer)
        menuItems.forEach {
            val tv =
                LayoutInflater.from(context).inflate(LayoutIds.popupMenuItem, parent, false) as TextView
            // A null title produces an entry with blank text.
            tv.text = it.title.orEmpty()
            tv.gravity = Gravity.CENTER_VERTICAL
            tv.isClickable = true
            tv.setOnClickListener { view -> it.onMenuItemClicked(onDismiss, view) }
            menuItemsContainer.addView(tv)
        }
        return v
    }

    fun showMenu(
        context: Context,
        parent: ViewGroup,
        menuChevron: View,
        menuItems: List<MenuItemUiModel>,
    ) {
        kotlin.runCatching {
            // Declared before the menu is built because the dismiss lambda captures it. The lambda
            // reads it at click time, by which point it holds the window.
            var popupMenu: PopupWindow? = null

            val menuView =
                buildMenuView(context, parent, menuItems) { popupMenu?.dismiss() }

            // UNSPECIFIED lets the view report its full desired width, which is needed before
            // showing because the horizontal position depends on it.
            menuView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                ),
                View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
            )

            val popupWidth = menuView.measuredWidth

            popupMenu = PopupWindow(
                menuView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
            )

            popupMenu.elevation = menuView.elevation
            popupMenu.animationStyle = ResourceIdsAlt.popupMenuAnimation

            val location = IntArray(2) { 0 }
            menuChevron.getLocationInWindow(location)
            // Example: a chevron at window x 900 with width 48 and a popup width of 300 gives x
            // 648. The y value is the chevron's top plus its height, so the popup starts right
            // under the chevron.
            popupMenu.showAtLocation(
                parent,
                Gravity.START or Gravity.TOP,
                location[0] + menuChevron.width - popupWidth,
                location[1] + menuChevron.height
            )
        }.onFailure {
            ErrorReporter.logException(it)
        }

    }
}
