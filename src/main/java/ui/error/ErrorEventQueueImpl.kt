package ui.error

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.util.ConsumableValue
import java.util.ArrayDeque

/**
 * Keeps error messages in arrival order and publishes them on [errorEvents] one at a time: the
 * next one only after the screen reports the shown one dismissed. Call from the main thread.
 */
class ErrorEventQueueImpl : ErrorEventQueue {

    private val queue = ArrayDeque<ErrorMessageUiModel>()

    /** The message published last and not dismissed yet. */
    private var shownMessage: ErrorMessageUiModel? = null

    private val events = MutableLiveData<ConsumableValue<ErrorMessageUiModel>>()

    val errorEvents: LiveData<ConsumableValue<ErrorMessageUiModel>>
        get() = events

    override fun enqueue(errorMessage: ErrorMessageUiModel): ErrorEventQueue {
        queue.add(errorMessage)
        return this
    }

    /** Publishes the oldest queued message unless one is still on screen. */
    override fun enqueue() {
        if (shownMessage != null) {
            return
        }
        val next = queue.poll() ?: return
        shownMessage = next
        events.value = ConsumableValue(next)
    }

    override fun loadNextErrorEvent(shownMessage: ErrorMessageUiModel) {
        if (this.shownMessage == shownMessage) {
            this.shownMessage = null
        }
        enqueue()
    }
}
