package com.ralnoto.tracker.shared.common.ui.dialog.menu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import app.ui.util.ConsumableValue
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * ViewModel for [BottomMenuDialogFragment].
 *
 * Exposes:
 * - [inProgress]: true while a command is executing.
 * - [result]: ConsumableValue<Pair<MenuCommand, Boolean>> with command and success flag.
 *
 * Executes a [MenuCommand] and reports completion on the main thread.
 */
class BottomMenuViewModel : ViewModel() {
    /**
     * Indicates whether a command is currently running.
     */
    val inProgress = MutableLiveData(false)

    /**
     * Emits the command execution result.
     */
    val result = MutableLiveData<ConsumableValue<Pair<MenuCommand, Boolean>>>()

    /**
     * Only the latest execution is tracked.
     */
    private var commandSubscription: Disposable? = null

    /**
     * The Boolean emitted by the Single is ignored, so any successful emission counts as success.
     */
    private fun onCommandSuccess(menuCommand: MenuCommand, boolean: Boolean) {
        inProgress.value = false
        result.value = ConsumableValue(Pair(menuCommand, true))
    }

    private fun onCommandError(menuCommand: MenuCommand, throwable: Throwable) {
        ErrorReporter.logException(throwable)
        inProgress.value = false
        result.value = ConsumableValue(Pair(menuCommand, false))
    }

    /**
     * Executes the provided [MenuCommand] and updates LiveData accordingly.
     */
    fun execute(menuCommand: MenuCommand) {
        // Disposing first means an earlier command's result never arrives once a newer one starts.
        commandSubscription?.dispose()
        inProgress.value = true
        // LiveData.setValue must be called on the main thread, hence observeOn before the
        // callbacks.
        commandSubscription = menuCommand.execute()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onCommandSuccess(menuCommand, it) }, { onCommandError(menuCommand, it) })
    }

    override fun onCleared() {
        super.onCleared()
        // This stops pending callbacks from writing LiveData after the ViewModel is cleared.
        commandSubscription?.dispose()
    }
}
