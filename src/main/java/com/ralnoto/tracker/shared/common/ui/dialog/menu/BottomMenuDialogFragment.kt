package com.ralnoto.tracker.shared.common.ui.dialog.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.dialog.MessageBottomSheet
import app.di.factory.AppComponent
import app.ui.util.ConsumableValue
import app.theme.ThemeManager
import java.io.Serializable
import javax.inject.Inject

/**
 * A bottom sheet dialog that renders a list of [MenuCommand] items.
 *
 * Behavior:
 * - Shows a vertical list of labels defined by commands (TextViews added to the menu layout).
 * - Clicking an item either launches a custom DialogFragment provided by the command (createDialog()),
 *   or executes the command in-place and shows a MessageBottomSheet on success/error.
 *
 * Creation:
 * - Use [BottomMenuDialogFragment.create] to get a BottomSheetDialogFragment with provided commands.
 */
class BottomMenuDialogFragment : BottomSheetDialogFragment() {
    @JvmField
    @Inject
    var themeManager: ThemeManager? = null

    /**
     * Observes [BottomMenuViewModel.inProgress] and [BottomMenuViewModel.result].
     */
    private fun bindLoadingState(
        viewModel: BottomMenuViewModel,
        progressBar: View,
        menuLayout: ViewGroup,
    ) {
        // The observers follow viewLifecycleOwner, so they stop when the view is destroyed and are
        // re-attached on recreation. The ViewModel outlives the view, so a command still running
        // has its state applied to the new view.
        viewModel.inProgress.observe(viewLifecycleOwner) { inProgress ->
            applyLoadingState(menuLayout, progressBar, inProgress)
        }
        viewModel.result.observe(viewLifecycleOwner) { result ->
            handleCommandResult(result)
        }
    }

    /**
     * Updates the UI to reflect the loading/in-progress state.
     *
     * Disables/enables child views and shows the progress indicator.
     */
    private fun applyLoadingState(menuLayout: ViewGroup, progressBar: View, inProgress: Boolean) {
        // Items stay disabled while a command runs, so a second tap cannot call execute, which
        // would dispose the running command's subscription.
        if (inProgress) {
            menuLayout.children.forEach {
                it.isEnabled = false
                it.isClickable = false
            }
            menuLayout.alpha = 0.5f
            progressBar.visibility = View.VISIBLE
        } else {
            menuLayout.children.forEach {
                it.isEnabled = true
                it.isClickable = true
            }
            menuLayout.alpha = 1f
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Handles the result of an executed [MenuCommand].
     *
     * Dismisses the dialog and shows a MessageBottomSheet describing
     * success or error.
     *
     * @param result consumable Pair(command, success)
     */
    private fun handleCommandResult(result: ConsumableValue<Pair<MenuCommand, Boolean>>) {
        // When consume() returns null, nothing happens: the sheet stays open and no message is
        // shown.
        result.consume()?.let { (command, success) ->
            dismissAllowingStateLoss()
            if (success) {
                showSuccessMessage(command)
            } else {
                showErrorMessage(command)
            }
        }
    }

    /**
     * Shows an informational message after a successful command execution.
     */
    private fun showSuccessMessage(command: MenuCommand) {
        // This uses the activity rather than this fragment, because the fragment has just been
        // dismissed.
        MessageBottomSheet.show(
            activity,
            themeManager,
            R.drawable.ic_success,
            R.color.success,
            command.successTitle,
            command.successMessage,
            command.errorTitle,
            null
        )
    }

    /**
     * Shows an error message for the failed command.
     */
    private fun showErrorMessage(command: MenuCommand) {
        MessageBottomSheet.show(
            activity,
            themeManager,
            R.drawable.ic_error,
            R.color.error,
            command.successTitle,
            command.successMessage,
            command.errorTitle,
            command,
            true
        )
    }

    /**
     * Creates TextViews for each MenuCommand and adds them to the root layout.
     *
     * Clicking an item either launches a dialog supplied by the command, or executes it in-place.
     */
    private fun addMenuItems(menuLayout: ViewGroup?, viewModel: BottomMenuViewModel?) {
        // Safely read the serializable menu commands
        val commands = arguments
            ?.getSerializable(COMMANDS_BUNDLE_KEY) as? Array<*>

        // A missing argument or a value that is not an array casts to null, and orEmpty turns that
        // into an empty menu.
        for (command in commands.orEmpty()) {
            // Elements that are not MenuCommand are skipped, so the cast in onMenuItemClicked
            // always succeeds.
            if (command !is MenuCommand) continue

            // Passing the parent gives the item its layout params, and attachToRoot is false
            // because the view is added below.
            val menuTextView = layoutInflater
                .inflate(R.layout.item_bottom_menu, menuLayout, false) as TextView

            menuTextView.text = command.label
            menuTextView.setOnClickListener { view ->
                onMenuItemClicked(command, viewModel, command, this, view)
            }

            // With a null layout the items are built but never shown.
            menuLayout?.addView(menuTextView)
        }
    }

    /**
     * Handles the click of a menu item.
     *
     * If a dialog is provided by the command, this dialog is dismissed and that one shown; otherwise the command is executed.
     */
    private fun onMenuItemClicked(
        command: Any?,
        viewModel: BottomMenuViewModel?,
        menuCommand: MenuCommand,
        fragment: BottomMenuDialogFragment,
        view: View
    ) {
        val customDialog = (command as MenuCommand).createDialog()
        if (customDialog == null) {
            viewModel?.execute(menuCommand)
        } else {
            // This sheet is dismissed before the command's dialog appears, so two sheets never
            // stack. The activity's fragment manager is used because this fragment's own manager
            // goes away with it.
            fragment.dismissAllowingStateLoss()

            val fragmentManager = fragment.activity?.supportFragmentManager

            // Without an activity, the custom dialog is dropped and this sheet is already gone.
            if (fragmentManager != null) {
                customDialog.show(fragmentManager, null)
            }
        }

    }

    override fun getTheme(): Int = R.style.BottomMenuDialogTheme

    /**
     * Attempts to inject dependencies from application component.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any injection failure is logged, not rethrown, and themeManager stays null for the
        // message sheets.
        try {
            (context.applicationContext as AppComponent).injector().injectDialogCallbacks(this)
        } catch (throwable: Throwable) {
            ErrorReporter.logException(throwable)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_bottom_menu, container, false)
    }

    /**
     * Initializes UI references, binds loading state observers and builds the menu items.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bindMenuLayout = view.findViewById<ViewGroup>(R.id.bottomDialogMenuLayout)
        // The ViewModel is scoped to this fragment, so a running command survives configuration
        // changes.
        val viewModel = ViewModelProvider(this)[BottomMenuViewModel::class.java]
        bindLoadingState(viewModel, view.findViewById(R.id.bottomDialogProgressBar), bindMenuLayout)
        addMenuItems(bindMenuLayout, viewModel)
    }

    companion object Factory {
        private const val COMMANDS_BUNDLE_KEY = "COMMANDS_BUNDLE_KEY"

        /**
         * Every command must be Serializable to go into the Bundle, which MenuCommand guarantees.
         */
        fun create(commands: List<MenuCommand>): BottomSheetDialogFragment = BottomMenuDialogFragment().apply {
            arguments = Bundle().apply {
                // Stored as a Serializable array, read back in addMenuItems
                putSerializable(COMMANDS_BUNDLE_KEY, commands.toTypedArray() as Serializable)
            }
        }
    }
}
