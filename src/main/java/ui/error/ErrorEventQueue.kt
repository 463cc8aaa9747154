package ui.error

/**
 * Queue of error messages that a screen shows one at a time (e.g. as snackbars). Messages are
 * queued with [enqueue], published with the no-argument [enqueue], and the screen asks for the
 * next one with [loadNextErrorEvent] once the current message has been dismissed.
 */
interface ErrorEventQueue {

    /** Queues [errorMessage]; returns the queue so a publishing call can follow. */
    fun enqueue(errorMessage: ErrorMessageUiModel): ErrorEventQueue

    /** Publishes the queued messages to the screen. */
    fun enqueue()

    /** Called when [shownMessage] has been dismissed; publishes the next queued message, if any. */
    fun loadNextErrorEvent(shownMessage: ErrorMessageUiModel)
}
