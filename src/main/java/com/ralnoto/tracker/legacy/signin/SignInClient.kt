/*
 * Callback-driven sign-in contract with a state query and a retry delay.
 */
package com.ralnoto.tracker.legacy.signin

import android.app.Activity

interface SignInClient {

    fun connect(onSuccess: () -> Unit, onError: (Exception) -> Unit)

    /**
     * Success receives two Booleans; cancellation has its own callback.
     */
    fun requestAuthorization(
        activity: Activity,
        onSuccess: (Boolean, Boolean) -> Unit,
        onCanceled: () -> Unit
    )

    fun reportError(error: Throwable)

    fun disconnect()

    fun isConnected(): Boolean

    fun getRetryDelay(): Long
}
