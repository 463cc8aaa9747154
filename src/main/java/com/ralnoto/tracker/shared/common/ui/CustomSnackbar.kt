/*
 * Builds a bottom bar with a custom layout for error messages and chains one error to the next.
 * create() builds the bar through createSnackbar, adds an action link when one is configured, and
 * registers a callback that calls loadNextErrorEvent on the ErrorEventQueue after each dismissal.
 * createSnackbar walks up the view tree for a CoordinatorLayout or FrameLayout host and inflates
 * the layout there. It returns null, with a log entry, when no host exists or anything throws.
 * Neither factory shows the bar; the caller must call show() on the returned instance.
 */
package com.ralnoto.tracker.shared.common.ui

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.resources.LayoutIds
import app.resources.ViewIds
import ui.error.ErrorEventQueue
import ui.error.ErrorMessageUiModel
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.ralnoto.tracker.legacy.utils.ErrorReporter

class CustomSnackbar private constructor(
    parent: ViewGroup,
    content: View,
    contentViewCallback: SnackbarContentCallback,
) : BaseTransientBottomBar<CustomSnackbar>(parent, content, contentViewCallback) {

    /**
     * This flag becomes true only through the dismiss() override below and is never reset.
     */
    private var dismissed = false

    fun isDismissed(): Boolean = dismissed

    /**
     * Appends a space and the link text to the current message, then styles only that tail as a
     * link. Any failure is logged and the bar is still returned for chaining.
     */
    fun setActionLink(@StringRes id: Int, action: () -> Unit): CustomSnackbar {
        try {
            val messageTextView = view.findViewById<TextView>(ViewIds.snackbarMessageTv)
            val linkText = context.getString(id)

            val spannableText = SpannableString("${messageTextView.text} $linkText")

            // Example: the message "Failed" with the link "Retry" gives "Failed Retry", 12
            // characters long, so the span covers offsets 7 to 12, which is exactly the link word.
            val linkSpan = LinkSpan(action)
            spannableText.setSpan(
                linkSpan,
                spannableText.length - linkText.length,
                spannableText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // This label's typeface, text size and current text color are copied onto the link
            // range, so the link looks like this label.
            val label = view.findViewById<TextView>(ViewIds.mockSnackBarActionTv)



            val linkTextTypeface = label.typeface

            spannableText.setTypefaceSpan(
                typeface = linkTextTypeface,
                size = label.textSize,
                start = spannableText.length - linkText.length,
                end = spannableText.length
            )

            spannableText.setForegroundColor(
                color = label.currentTextColor,
                start = spannableText.length - linkText.length,
                end = spannableText.length
            )

            messageTextView.text = spannableText
            // Without a link-aware movement method, the ClickableSpan would not receive taps.
            messageTextView.movementMethod = LinkMovementMethod.getInstance()

        } catch (throwable: Throwable) {
            ErrorReporter.logException(throwable)
        }

        return this
    }

    override fun dismiss() {
        super.dismiss()
        dismissed = true
    }

    /**
     * Runs the given listener when the link range is tapped.
     */
    class LinkSpan(private val listener: () -> Unit) : ClickableSpan() {

        override fun onClick(view: View) {
            listener.invoke()
        }

        // Leaves the draw state untouched; typeface and color come from separate spans.
        override fun updateDrawState(ds: TextPaint) {
        }
    }

    /**
     * Both animation hooks are empty, so the content view gets no animation of its own.
     */
    private class SnackbarContentCallback(val content: View) : ContentViewCallback {

        override fun animateContentIn(delay: Int, duration: Int) {
        }

        override fun animateContentOut(delay: Int, duration: Int) {
        }
    }

    companion object {

        /**
         * Returns null when the bar could not be built. The action link is added only when both
         * actionClicked and the model's actionStringId are non-null; tapping it runs the action
         * first and then dismisses the bar.
         */
        fun create(
            root: ViewGroup,
            errorMessageStore: ErrorEventQueue,
            errorMessageUiModel: ErrorMessageUiModel,
            actionClicked: (() -> Unit)? = null
        ): CustomSnackbar? {
            val snackbar = createSnackbar(
                parent = root,
                stringId = errorMessageUiModel.stringId,
                duration = errorMessageUiModel.snackbarLength
            )
            snackbar?.let {
                if (actionClicked != null) {
                    val actionTextId = errorMessageUiModel.actionStringId
                    if (actionTextId != null) {
                        snackbar.setActionLink(id = actionTextId) {
                            actionClicked.invoke()
                            snackbar.dismiss()
                        }
                    }
                }
                snackbar.addCallback(object :
                    BaseTransientBottomBar.BaseCallback<CustomSnackbar>() {
                    override fun onDismissed(transientBottomBar: CustomSnackbar, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        // Runs for every dismiss event, including the close button and the action
                        // link, and hands the shown model back to the queue.
                        errorMessageStore.loadNextErrorEvent(errorMessageUiModel)
                    }
                })
            }
            return snackbar
        }

        fun createSnackbar(
            parent: ViewGroup,
            @StringRes
            stringId: Int,
            duration: Int,
        ): CustomSnackbar? {
            try {
                // Fails with a debug log and returns null when no CoordinatorLayout or FrameLayout
                // sits at or above the given view.
                val foundParent = findSuitableParent(parent)

                if (foundParent == null) {
                    ErrorReporter.logDebug("No suitable parent found for CustomSnackbar, please provide valid parent view")
                    return null
                }

                val context = foundParent.context

                // foundParent is used here only for layout params; because attachToRoot is false,
                // the layout is not added to it at this step.
                val content = LayoutInflater.from(context)
                    .inflate(LayoutIds.customSnackbar, foundParent, false)

                content.findViewById<TextView>(ViewIds.snackbarMessageTv).apply {
                    text = context.getText(stringId)
                }

                val callback = SnackbarContentCallback(content)

                val snackbar = CustomSnackbar(foundParent, content, callback)
                    .setDuration(duration)

                // Clears the padding of the bar's own view, so only the inflated layout's spacing
                // applies.
                snackbar.view.setPadding(0, 0, 0, 0)

                val closeButton = content.findViewById<ImageView>(ViewIds.snackbarCloseIv)

                // The close icon dismisses through the override, so isDismissed() becomes true and
                // the onDismissed callbacks run.
                closeButton.setOnClickListener {
                    snackbar.dismiss()
                }

                return snackbar
            } catch (throwable: Throwable) {
                ErrorReporter.logException(throwable)
            }
            return null
        }

        /**
         * Walks from the given view up through its parents. A CoordinatorLayout is returned at
         * once, and the FrameLayout with id android.R.id.content ends the search. Any other
         * FrameLayout replaces the fallback, so the outermost one seen is returned when neither is
         * found. Null means no FrameLayout was seen at all.
         */
        private fun findSuitableParent(view: View?): ViewGroup? {
            var fallback: ViewGroup? = null
            var currentView = view
            do {
                if (currentView is CoordinatorLayout) {
                    // We've found a CoordinatorLayout, use it
                    return currentView
                } else if (currentView is FrameLayout) {
                    if (currentView.id == android.R.id.content) {
                        // If we've hit the decor content view, then we didn't find a CoL in the
                        // hierarchy, so use it.
                        return currentView
                    } else {
                        // It's not the content view but we'll use it as our fallback
                        fallback = currentView
                    }
                }

                currentView = if (currentView != null) {
                    val parent = currentView.parent
                    // A parent that is not a View, as at the top of the hierarchy, ends the walk.
                    if (parent is View) parent else null
                } else {
                    null
                }
            } while (currentView != null)

            // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
            return fallback
        }
    }
}
