/*
 * Routes SDK events to listener lists chosen by event level. dispatch posts each event to the main
 * looper, so listeners run later on the main thread, in posting order, whatever thread called
 * dispatch.
 */
package com.fenveria.core.event

import android.os.Handler
import android.os.Looper

/**
 * Event handling implementation.
 */
object EventBus {
    /**
     * One list per EventLevel; EventDispatcher picks the list that matches the event's level.
     */
    private val errorListeners = mutableListOf<EventListener>()
    private val warningListeners = mutableListOf<EventListener>()
    private val networkListeners = mutableListOf<EventListener>()
    private val logListeners = mutableListOf<EventListener>()

    /**
     * Callback for SdkEvents handling.
     */
    interface EventListener {
        /**
         * Called when SdkEvent is handled.
         */
        fun onEvent(event: FenveriaEvent)
    }

    /**
     * Event handling initializing.
     *
     * @param event Representation of SdkEvent.
     *
     */
    internal fun dispatch(event: FenveriaEvent) {
        // A new Handler on the main looper is made for each call, and posting defers delivery
        // instead of running listeners on the caller's thread.
        Handler(Looper.getMainLooper()).post(EventDispatcher(event))
    }

    private class EventDispatcher(private val event: FenveriaEvent) : Runnable {

        override fun run() {
            // The when covers all four levels, so each event reaches exactly one list.
            when (event.level) {
                EventLevel.ERROR -> errorListeners.forEach { listener -> listener.onEvent(event) }
                EventLevel.WARNING -> warningListeners.forEach { listener -> listener.onEvent(event) }
                EventLevel.LOG -> logListeners.forEach { listener -> listener.onEvent(event) }
                EventLevel.NETWORK -> networkListeners.forEach { listener -> listener.onEvent(event) }
            }
        }
    }


}
