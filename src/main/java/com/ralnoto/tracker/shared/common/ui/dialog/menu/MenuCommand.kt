package com.ralnoto.tracker.shared.common.ui.dialog.menu

import androidx.fragment.app.DialogFragment
import io.reactivex.Single
import java.io.Serializable

/**
 * Base class for menu command abstraction used by dialog/bottom sheet menus.
 * Subclasses should implement execute() to perform the actual behavior.
 *
 * Implements [Serializable] so the command can be stored in a Bundle.
 */
abstract class MenuCommand constructor(
    val label: String,
    val successTitle: String,
    val successMessage: String,
    val errorTitle: String
) : Serializable {
    /**
     * Execute the command asynchronously.
     *
     * @return Single whose success or error is reported as the command's result.
     */
    abstract fun execute(): Single<Boolean>

    /**
     * Return a dialog to show instead of executing this command.
     *
     * @return a DialogFragment or null if no dialog is needed.
     */
    open fun createDialog(): DialogFragment? = null
}
