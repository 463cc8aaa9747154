/*
 * Callback contract for a connection begun from an Activity, reporting success, failure,
 * cancellation, or a retryable failure that supplies an Intent.
 */
package com.ralnoto.tracker.legacy.connection

import android.app.Activity
import android.content.Intent

interface ConnectionClient {

    fun connect(
        activity: Activity,
        onConnected: () -> Unit,
        onFailed: () -> Unit,
        onRetryableFailed: (Intent) -> Unit,
        onCanceled: () -> Unit
    )

    /**
     * Unlike connect, this failure callback receives an Exception.
     */
    fun handleResult(
        onConnected: () -> Unit,
        onFailed: (Exception) -> Unit,
        onRetryableFailed: (Intent) -> Unit,
        onCanceled: () -> Unit
    )

    /**
     * Accepts an Intent, such as a retryable one; offers no retryable outcome itself.
     */
    fun launchResolution(
        intent: Intent,
        onConnected: () -> Unit,
        onFailed: () -> Unit,
        onCanceled: () -> Unit
    )

    fun requestResolution(
        onSuccess: (Intent) -> Unit,
        onFailed: () -> Unit
    )

    fun onConnected(
        onSuccess: () -> Unit,
        onFailed: () -> Unit
    )

    fun reportError(error: Throwable)

    fun disconnect()

    fun isConnected(): Boolean
}
