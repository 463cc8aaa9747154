/*
 * Shows an outcome sheet, either a success message or an error with an optional retry, created
 * only through show in the companion. show turns a theme color attribute into a concrete tint with
 * ThemeManager and the activity. newInstance then packs the icon, tint, texts, command and error
 * flag into arguments that onViewCreated maps onto views. A retry runs the command through a
 * fragment-scoped BottomMenuViewModel, dims the content while it runs, and on a result dismisses
 * this sheet and calls show again for a fresh one. Success and error texts ride along on every
 * sheet, so a later retry can still show the right text.
 */
package com.ralnoto.tracker.shared.common.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.dialog.menu.BottomMenuViewModel
import com.ralnoto.tracker.shared.common.ui.dialog.menu.MenuCommand
import app.di.factory.AppComponent
import app.ui.util.ConsumableValue
import app.theme.ThemeAttrFactory
import app.theme.ThemeManager
import javax.inject.Inject

class MessageBottomSheet : BottomSheetDialogFragment() {

    /**
     * Passed to show as themeManager when a retry finishes. It stays null if injection in onAttach
     * fails, and show then resolves no tint.
     */
    @Inject
    @JvmField
    var colorResolver: ThemeManager? = null

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any failure, including the cast of the application to AppComponent, is logged and
        // swallowed; the sheet still opens without colorResolver.
        try {
            (context.applicationContext as AppComponent).injector().injectCommonPicker(this)
        } catch (throwable: Throwable) {
            ErrorReporter.logException(throwable)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog fragment adds the returned view to its dialog
        // itself.
        return inflater.inflate(
            R.layout.bottom_message_dialog,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val iconImageView = view.findViewById<ImageView>(R.id.bottomMessageDialogIcon)
        val titleTextView = view.findViewById<TextView>(R.id.bottomMessageDialogTitle)
        val messageTextView = view.findViewById<TextView>(R.id.bottomMessageDialogText)
        val retryButton: Button = view.findViewById(R.id.bottomMessageDialogRetryBtn)

        val arguments = arguments
        if (arguments != null) {
            // A value of 0 means no icon was stored, and the icon then keeps its layout default. A
            // missing tint also reads as 0 but is still applied as the color filter whenever an
            // icon is set.
            val iconRes = arguments.getInt(ICON_BUNDLE_KEY, 0)
            val iconTintColor = arguments.getInt(ICON_TINT_BUNDLE_KEY, 0)
            // Missing texts read back as empty strings, and each empty string hides its view below
            // instead of leaving a blank line.
            val successTitle = arguments.getString(SUCCESS_TITLE_BUNDLE_KEY, "")
            val successMessage = arguments.getString(SUCCESS_TEXT_BUNDLE_KEY, "")
            val errorTitle = arguments.getString(ERROR_TITLE_BUNDLE_KEY, "")
            val command = arguments.getSerializable(RETRY_COMMAND_BUNDLE_KEY) as? MenuCommand
            // newInstance always writes this flag; a missing value reads as false.
            val isError = arguments.getBoolean(IS_ERROR_BUNDLE_KEY)

            // For example, show(..., R.drawable.ic_dialog_error, ...) stores that id, so it is set
            // here and tinted with the color resolved in show.
            if (iconRes != 0) {
                iconImageView.setImageResource(iconRes)
                iconImageView.setColorFilter(iconTintColor)
            }

            // Error mode never shows the body text, only errorTitle and, when a command exists,
            // the retry button.
            if (isError) {
                messageTextView.visibility = View.GONE

                if (errorTitle.length > 0) {
                    titleTextView.visibility = View.VISIBLE
                    // Titles and body are rendered as markdown with a theme attribute holder built
                    // from the target view's context.
                    MarkdownMessage.setMarkdownTextWithSpan(
                        titleTextView, errorTitle,
                        ThemeAttrFactory.createAttrHolder(titleTextView.context)
                    )
                } else {
                    titleTextView.visibility = View.GONE
                }

                // Without a command the error is final, and the button is removed from layout.
                if (command != null) {
                    retryButton.visibility = View.VISIBLE
                    retryButton.setOnClickListener {
                        // The success texts go along even in error mode, so a retry that succeeds
                        // can show them.
                        onRetryClicked(command, view, successTitle, successMessage, errorTitle, it)
                    }
                } else {
                    retryButton.visibility = View.GONE
                }
            } else {
                // Success mode never offers retry, even if a command was stored.
                retryButton.visibility = View.GONE

                if (successTitle.length > 0) {
                    titleTextView.visibility = View.VISIBLE
                    MarkdownMessage.setMarkdownTextWithSpan(
                        titleTextView, successTitle,
                        ThemeAttrFactory.createAttrHolder(titleTextView.context)
                    )
                } else {
                    titleTextView.visibility = View.GONE
                }

                // The body follows the same rule; for example, a success with only a title shows
                // just the icon and the title.
                if (successMessage.length > 0) {
                    messageTextView.visibility = View.VISIBLE
                    MarkdownMessage.setMarkdownTextWithSpan(
                        messageTextView, successMessage,
                        ThemeAttrFactory.createAttrHolder(messageTextView.context)
                    )
                } else {
                    messageTextView.visibility = View.GONE
                }
            }
        }
    }

    private fun onRetryClicked(
        command: MenuCommand,
        view: View,
        successTitle: String?,
        successText: String?,
        errorTitle: String?,
        retryButton: View
    ) {
        // The main layout is the dim target, so during a retry the error content fades while the
        // spinner shows.
        val retryContainer: View = view.findViewById(R.id.bottomMessageDialogMainLayout)
        val progressBar: View = view.findViewById(R.id.bottomDialogProgressBar)
        bindViewModel(command, retryContainer, progressBar, successTitle, successText, errorTitle)
    }

    private fun bindViewModel(
        command: MenuCommand,
        retryContainer: View,
        progressBar: View,
        successTitle: String?,
        successText: String?,
        errorTitle: String?
    ) {
        // Scoped to this fragment, so each new MessageBottomSheet gets its own ViewModel even when
        // it repeats a command. The observers use viewLifecycleOwner and stop once the view is
        // destroyed.
        val viewModel = ViewModelProvider(this).get(BottomMenuViewModel::class.java)
        viewModel.inProgress.observe(viewLifecycleOwner, Observer { inProgress: Boolean? ->
            updateProgressState(retryContainer, progressBar, inProgress)
        })
        viewModel.result.observe(viewLifecycleOwner, Observer { result ->
            handleResult(
                successTitle,
                successText,
                errorTitle,
                result
            )
        })
        // Progress and outcome come back only through the two observers above.
        viewModel.execute(command)
    }

    private fun updateProgressState(
        retryContainer: View,
        progressBar: View,
        inProgress: Boolean?
    ) {
        // inProgress must be non-null. True dims the content to 0.5 opacity, the same value as
        // PROGRESS_ALPHA in ConfirmationBottomSheet, and shows the spinner; false undoes both.
        if (inProgress!!) {
            retryContainer.alpha = 0.5f
            progressBar.visibility = View.VISIBLE
        } else {
            retryContainer.alpha = 1f
            progressBar.visibility = View.GONE
        }
    }

    private fun handleResult(
        successTitle: String?,
        successText: String?,
        errorTitle: String?,
        result: ConsumableValue<Pair<MenuCommand, Boolean>>
    ) {
        // Only a non-null pair from consume is acted on; otherwise the sheet stays open.
        val pair = result.consume()
        if (pair != null) {
            val command = pair.first
            val success = pair.second
            // Allowing state loss keeps the dismiss from throwing if state was already saved. The
            // outcome appears as a new sheet on the activity's fragment manager, and nothing
            // appears if activity is null.
            dismissAllowingStateLoss()
            // A success shows the success texts and passes no command, so there is no retry.
            if (success) {
                MessageSheetFactory.show(
                    activity,
                    colorResolver,
                    R.drawable.ic_dialog_success,
                    R.attr.dialogSuccessIconColor,
                    successTitle,
                    successText,
                    errorTitle,
                    null
                )
            } else {
                // A failure opens another error sheet with the same command, so the user can keep
                // retrying for as long as it fails.
                MessageSheetFactory.show(
                    activity,
                    colorResolver,
                    R.drawable.ic_dialog_error,
                    R.attr.dialogErrorIconColor,
                    successTitle,
                    successText,
                    errorTitle,
                    command,
                    true // IS_ERROR_BUNDLE_KEY Boolean
                )
            }
        }
    }

    /**
     * The keys are private, so arguments are written only by newInstance and read only in
     * onViewCreated.
     */
    companion object MessageSheetFactory {
        private const val ICON_BUNDLE_KEY = "ICON_BUNDLE_KEY"
        private const val ICON_TINT_BUNDLE_KEY = "ICON_TINT_BUNDLE_KEY"
        private const val SUCCESS_TITLE_BUNDLE_KEY = "SUCCESS_TITLE_BUNDLE_KEY"
        private const val SUCCESS_TEXT_BUNDLE_KEY = "SUCCESS_TEXT_BUNDLE_KEY"
        private const val ERROR_TITLE_BUNDLE_KEY = "ERROR_TITLE_BUNDLE_KEY"
        private const val RETRY_COMMAND_BUNDLE_KEY = "RETRY_COMMAND_BUNDLE_KEY"
        private const val IS_ERROR_BUNDLE_KEY = "IS_ERROR_BUNDLE_KEY"

        /**
         * Private, so sheets are only created through show. Null values are not stored;
         * onViewCreated reads them back as 0 or empty text.
         */
        private fun newInstance(
            @DrawableRes icon: Int?,
            @ColorInt iconTintColor: Int?,
            successTitle: String?,
            successText: String?,
            errorTitle: String?,
            command: MenuCommand?,
            isError: Boolean
        ): BottomSheetDialogFragment {
            val bottomSheetDialogFragment = MessageBottomSheet()
            val arguments = Bundle()
            if (icon != null) {
                arguments.putInt(ICON_BUNDLE_KEY, icon)
            }
            if (iconTintColor != null) {
                arguments.putInt(ICON_TINT_BUNDLE_KEY, iconTintColor)
            }
            if (successTitle != null) {
                arguments.putString(SUCCESS_TITLE_BUNDLE_KEY, successTitle)
            }
            if (successText != null) {
                arguments.putString(SUCCESS_TEXT_BUNDLE_KEY, successText)
            }
            if (errorTitle != null) {
                arguments.putString(ERROR_TITLE_BUNDLE_KEY, errorTitle)
            }
            if (command != null) {
                arguments.putSerializable(RETRY_COMMAND_BUNDLE_KEY, command)
            }
            // Stored even when false, so every sheet carries an explicit mode.
            arguments.putSerializable(IS_ERROR_BUNDLE_KEY, isError)
            bottomSheetDialogFragment.setArguments(arguments)
            return bottomSheetDialogFragment
        }

        /**
         * iconColorAttr is a theme attribute, not a color: for example,
         * R.attr.dialogErrorIconColor is passed to themeManager.getColorForAttr with the activity,
         * and the result becomes the tint. With a null activity nothing is shown; with a null
         * themeManager the tint is null, is not stored, and reads back as 0.
         */
        fun show(
            activity: FragmentActivity?,
            themeManager: ThemeManager?,
            @DrawableRes icon: Int,
            @AttrRes iconColorAttr: Int,
            successTitle: String?,
            successText: String?,
            errorTitle: String?,
            command: MenuCommand?,
            isError: Boolean = false
        ) {
            val iconTintColor = if (activity == null) null
            else themeManager?.getColorForAttr(activity, iconColorAttr)
            activity?.supportFragmentManager?.let {
                // Shown with a null tag, so the sheet cannot be looked up by tag later, and each
                // call adds a new sheet.
                newInstance(
                    icon,
                    iconTintColor,
                    successTitle,
                    successText,
                    errorTitle,
                    command,
                    isError
                ).show(it, null)
            }
        }
    }
}
