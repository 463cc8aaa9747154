package app.core.shared.ui.common

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Dims the screen behind a popup that is already showing: the popup's window gets the dim-behind
 * flag. Call it after showAtLocation/showAsDropDown, when the window exists.
 */
fun PopupWindow.dimPopupWindow(dimAmount: Float = 0.5f) {
    // The window's root is the content view's outermost parent.
    val container: View = contentView.rootView
    val params = container.layoutParams as? WindowManager.LayoutParams ?: return
    params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
    params.dimAmount = dimAmount
    val windowManager = contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.updateViewLayout(container, params)
}
