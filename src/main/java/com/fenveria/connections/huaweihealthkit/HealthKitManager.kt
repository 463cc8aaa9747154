/*
 * Serves as the entry point for Huawei Health connections. It delegates sign-in, sign-out,
 * permission and sync calls to HuaweiHealthAuth and HuaweiHealthKitSync. It also registers
 * HealthKitSessionCleaner with ConnectionRegistry so that a logout reaches the Huawei session.
 * Registration happens when the object is first accessed while Huawei Health is already connected,
 * and again after a successful startBackgroundSync sign-in.
 */
package com.fenveria.connections.huaweihealthkit

import android.content.Intent
import app.connection.ConnectionRegistry
import app.connection.ConnectionRegistry.ConnectionSource
import com.fenveria.common.util.DisposableHolder
import com.fenveria.connections.huaweihealthkit.error.HuaweiHealthKitException
import java.util.concurrent.TimeUnit

object HealthKitManager {

    // Registers the session cleaner when Huawei Health is already connected.
    init {
        if (isAvailable()) {
            ConnectionRegistry.instance.register(
                object : ConnectionSource {
                    override fun getConnectionInfo(): HealthKitSessionCleaner {
                        return HealthKitSessionCleaner
                    }
                }
            )
        }
    }

    /**
     * Signs in with the given interval and unit; the cleaner is registered and onSuccess called
     * only after sign-in succeeds, while sign-in intents go to requestSignIn.
     */
    fun startBackgroundSync(
        timeout: Long,
        backgroundSyncTimeUnit: TimeUnit,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        requestSignIn: (intent: Intent) -> Unit,
        requestHealthAuth: () -> Unit
    ) {
        HuaweiHealthAuth.signIn(
            syncInterval = timeout,
            backgroundSyncTimeUnit = backgroundSyncTimeUnit,
            onSuccess = {
                ConnectionRegistry.instance.register(
                    object : ConnectionSource {
                        override fun getConnectionInfo(): HealthKitSessionCleaner {
                            return HealthKitSessionCleaner
                        }
                    }
                )
                onSuccess()
            },
            onError = onError,
            requestPermission = requestSignIn,
            requestHealthAuth = requestHealthAuth
        )
    }

    /**
     * Forwards onClear, which may be null, to HuaweiHealthAuth.signOut.
     */
    fun registerClearCallback(onClear: (() -> Unit)?) {
        HuaweiHealthAuth.signOut(onClear)
    }

    fun isAvailable(): Boolean {
        return HuaweiHealthAuth.isConnected()
    }

    /**
     * Routes through HuaweiHealthAuth.cancelAuthorization, handing it the intent launcher and the
     * error callback.
     */
    fun requestPermissions(
        requestPermission: (intent: Intent) -> Unit,
        onError: () -> Unit
    ) {
        HuaweiHealthAuth.cancelAuthorization(
            requestPermission = requestPermission,
            onError = onError
        )
    }

    fun subscribeSync(
        onSuccess: () -> Unit,
        onError: (HuaweiHealthKitException) -> Unit,
        requestSignIn: ((Intent) -> Unit)?,
        requestHealthAuth: (() -> Unit)?
    ): DisposableHolder {
        // Each call creates a new HuaweiHealthKitSync; the caller keeps the returned holder and
        // disposes it to stop that sync.
        return HuaweiHealthKitSync().syncHealthKit(
            onSuccess = onSuccess,
            onError = onError,
            onIntent = requestSignIn,
            onCancel = requestHealthAuth
        )
    }
}
