/*
 * Shows a confirmation sheet built from arguments that newInstance in the companion writes: a
 * title, a body, a button label and an optional MenuCommand. Tapping the button gets a
 * fragment-scoped BottomMenuViewModel. Its inProgress LiveData dims the body and toggles a
 * spinner, and its result LiveData goes to handleResult, which swaps this sheet for a
 * MessageBottomSheet. The follow-up texts come from the command at click time, not from the
 * arguments.
 */
package com.ralnoto.tracker.shared.common.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.dialog.menu.BottomMenuViewModel
import com.ralnoto.tracker.shared.common.ui.dialog.menu.MenuCommand
import app.di.factory.AppComponent
import app.ui.util.ConsumableValue
import app.theme.ThemeManager
import javax.inject.Inject

/**
 * Asks the user to confirm a MenuCommand and runs it through BottomMenuViewModel. When the
 * command finishes, this sheet dismisses itself and opens a MessageBottomSheet in success mode, or
 * in error mode with the command attached for retry.
 */
class ConfirmationBottomSheet : BottomSheetDialogFragment() {

    /**
     * Used only to tint the follow-up sheet's icon. It stays null if injection in onAttach throws;
     * then no tint is stored for that sheet, which reads it back as 0.
     */
    @Inject
    @JvmField
    var colorResolver: ThemeManager? = null

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any failure here, including the cast of the application to AppComponent, is logged and
        // swallowed, so the sheet still opens but without colorResolver.
        try {
            (context.applicationContext as AppComponent).injector().injectCommonDialog(this)
        } catch (throwable: Throwable) {
            ErrorReporter.logException(throwable)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.bottom_confirmation_dialog,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleTextView = view.findViewById<TextView>(R.id.bottomConfirmationDialogTitle)
        val messageTextView = view.findViewById<TextView>(R.id.bottomConfirmationDialogBody)
        val confirmButton: Button = view.findViewById(R.id.bottomConfirmationDialogBtn)

        // This is null only if the sheet was not built by newInstance, which always sets a Bundle;
        // the views then keep their layout defaults.
        val arguments = arguments
        if (arguments != null) {
            // Values that newInstance skipped because they were null read back as empty text; for
            // example, newInstance(null, ...) shows an empty title.
            val title = arguments.getCharSequence(CONFIRMATION_TITLE_BUNDLE_KEY, "")
            val message = arguments.getCharSequence(CONFIRMATION_BODY_BUNDLE_KEY, "")
            val buttonText = arguments.getString(CONFIRMATION_BUTTON_BUNDLE_KEY, "")
            val command = arguments.getSerializable(CONFIRMATION_COMMAND_BUNDLE_KEY) as? MenuCommand

            titleTextView.text = title
            messageTextView.text = message
            confirmButton.text = buttonText

            // The safe cast above gives null when no MenuCommand was stored; the sheet then has
            // nothing to confirm and the button is removed from layout.
            if (command != null) {
                confirmButton.visibility = View.VISIBLE
                confirmButton.setOnClickListener {
                    onConfirmClicked(command, view, it)
                }
            } else {
                confirmButton.visibility = View.GONE
            }
        }
    }

    /**
     * Finds the views to dim and the spinner, and takes the follow-up titles from the command
     * rather than from this sheet's arguments.
     */
    private fun onConfirmClicked(command: MenuCommand, view: View, button: View) {
        val messageLayout: View = view.findViewById(R.id.bottomConfirmationDialogMainLayout)
        val progressBar: View = view.findViewById(R.id.bottomDialogProgressBar)
        val errorTitle = command.errorTitle
        val successTitle = command.successTitle
        val successMessage = command.successMessage
        bindViewModel(command, messageLayout, progressBar, successTitle, successMessage, errorTitle)
    }

    private fun bindViewModel(
        command: MenuCommand,
        messageLayout: View,
        progressBar: View,
        successTitle: String?,
        successMessage: String?,
        errorTitle: String?
    ) {
        // ViewModelProvider(this) scopes the ViewModel to this fragment. The observers use
        // viewLifecycleOwner, so they stop once the view is destroyed, and the !! below requires
        // inProgress to deliver non-null values.
        val viewModel = ViewModelProvider(this).get(BottomMenuViewModel::class.java)
        viewModel.inProgress.observe(viewLifecycleOwner, Observer { inProgress: Boolean? ->
            updateProgressState(messageLayout, progressBar, inProgress!!)
        })
        viewModel.result.observe(viewLifecycleOwner, Observer { result ->
            handleResult(
                successTitle,
                successMessage,
                errorTitle,
                result
            )
        })
        viewModel.execute(command)
    }

    private fun updateProgressState(
        messageLayout: View,
        progressBar: View,
        inProgress: Boolean
    ) {
        // While running, the body is drawn at PROGRESS_ALPHA (half opacity) and the spinner is
        // shown; when done, full opacity returns and the spinner is removed from layout.
        if (inProgress) {
            messageLayout.alpha = PROGRESS_ALPHA
            progressBar.visibility = View.VISIBLE
        } else {
            messageLayout.alpha = 1f
            progressBar.visibility = View.GONE
        }
    }

    private fun handleResult(
        successTitle: String?,
        successMessage: String?,
        errorTitle: String?,
        result: ConsumableValue<Pair<MenuCommand, Boolean>>
    ) {
        // Only a non-null pair from consume is acted on; otherwise the sheet stays open unchanged.
        val pair = result.consume()
        if (pair != null) {
            val command = pair.first
            val success = pair.second
            // Allowing state loss keeps the dismiss from throwing if state was already saved. The
            // follow-up sheet goes on the activity's fragment manager, and if activity is null,
            // show adds nothing.
            dismissAllowingStateLoss()
            // Success passes no command, so the message sheet offers no retry, and isError keeps
            // its false default.
            if (success) {
                MessageBottomSheet.MessageSheetFactory.show(
                    activity,
                    colorResolver,
                    R.drawable.ic_dialog_success,
                    R.attr.dialogSuccessIconColor,
                    successTitle,
                    successMessage,
                    errorTitle,
                    null
                )
            } else {
                // Failure passes the command with isError true, so the message sheet shows
                // errorTitle with a retry button. The success texts travel along for when a retry
                // succeeds.
                MessageBottomSheet.MessageSheetFactory.show(
                    activity,
                    colorResolver,
                    R.drawable.ic_dialog_error,
                    R.attr.dialogErrorIconColor,
                    successTitle,
                    successMessage,
                    errorTitle,
                    command,
                    true // IS_ERROR_BUNDLE_KEY Boolean
                )
            }
        }
    }

    companion object ConfirmationSheetFactory {
        private const val CONFIRMATION_TITLE_BUNDLE_KEY = "CONFIRMATION_TITLE_BUNDLE_KEY"
        private const val CONFIRMATION_BODY_BUNDLE_KEY = "CONFIRMATION_BODY_BUNDLE_KEY"
        private const val CONFIRMATION_BUTTON_BUNDLE_KEY = "CONFIRMATION_BUTTON_BUNDLE_KEY"
        private const val CONFIRMATION_COMMAND_BUNDLE_KEY = "CONFIRMATION_COMMAND_BUNDLE_KEY"
        private const val PROGRESS_ALPHA = 0.5f

        /**
         * Null values are left out of the Bundle and read back in onViewCreated as empty text or,
         * for the command, as no button. The command is stored with putSerializable, so
         * MenuCommand must be Serializable.
         */
        fun newInstance(
            title: CharSequence?,
            message: CharSequence?,
            buttonText: String?,
            command: MenuCommand?
        ): BottomSheetDialogFragment {
            val bottomSheetDialogFragment = ConfirmationBottomSheet()
            val arguments = Bundle()
            if (title != null) {
                arguments.putCharSequence(CONFIRMATION_TITLE_BUNDLE_KEY, title)
            }
            if (message != null) {
                arguments.putCharSequence(CONFIRMATION_BODY_BUNDLE_KEY, message)
            }
            if (buttonText != null) {
                arguments.putString(CONFIRMATION_BUTTON_BUNDLE_KEY, buttonText)
            }
            if (command != null) {
                arguments.putSerializable(CONFIRMATION_COMMAND_BUNDLE_KEY, command)
            }
            bottomSheetDialogFragment.setArguments(arguments)
            return bottomSheetDialogFragment
        }
    }
}
