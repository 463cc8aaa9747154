/*
 * Stateless ConnectionClient that forwards each call to the static HealthKitManager or
 * HuaweiHealthAuth APIs. connect starts periodic background sync and hands sign-in intents and
 * health-auth requests back through callbacks. A sign-in result returns through launchResolution,
 * onConnected requests health authorization, and handleResult subscribes to sync outcomes.
 * reportError turns SDK failures into toasts.
 */
package health.huawei

import android.app.Activity
import android.content.Intent
import app.resources.ResourceIds
import com.fenveria.connections.huaweihealthkit.HealthKitManager
import com.fenveria.connections.huaweihealthkit.HuaweiHealthAuth
import com.fenveria.connections.huaweihealthkit.error.HuaweiHealthKitErrorType
import com.fenveria.connections.huaweihealthkit.error.HuaweiHealthKitException
import com.ralnoto.tracker.legacy.TrackerSettings
import com.ralnoto.tracker.legacy.connection.ConnectionClient
import com.ralnoto.tracker.legacy.utils.ToastUtil
import java.util.concurrent.TimeUnit

class HuaweiHealthGateway : ConnectionClient {

    override fun reportError(exception: Throwable) {
        // Throwables that are not HuaweiHealthKitException, or whose errorType is not
        // HuaweiHealthKitErrorType, return here with no toast.
        val sdkException = exception as? HuaweiHealthKitException ?: return
        val errorType = sdkException.errorType as? HuaweiHealthKitErrorType ?: return
        when (errorType) {
            // Only an in-progress sync gets its own message; every other error type shows the
            // generic failure toast.
            HuaweiHealthKitErrorType.SYNC_IS_ALREADY_IN_PROGRESS -> ToastUtil.showToastOnMainThread(ResourceIds.huaweiSyncInProgress)
            else -> ToastUtil.showToastOnMainThread(ResourceIds.huaweiSyncFailed)
        }
    }

    override fun requestResolution(requestPermission: (Intent) -> Unit, onError: () -> Unit) {
        HealthKitManager.requestPermissions(requestPermission, onError)
    }

    override fun connect(
        activity: Activity,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        requestSignIn: (Intent) -> Unit,
        requestHealthAuth: () -> Unit,
    ) {
        // The interval is read from TrackerSettings on every connect and counted in minutes, so a
        // stored 30 schedules sync every 30 minutes.
        HealthKitManager.startBackgroundSync(
            timeout = TrackerSettings.getHuaweiSyncInterval(),
            backgroundSyncTimeUnit = TimeUnit.MINUTES,
            onSuccess = onSuccess,
            onError = onError,
            requestSignIn = requestSignIn,
            requestHealthAuth = requestHealthAuth,
        )
    }

    override fun onConnected(onSuccess: () -> Unit, onError: () -> Unit) {
        HuaweiHealthAuth.authorizeHealth(onSuccess = onSuccess, onError = onError)
    }

    override fun disconnect() {
        HealthKitManager.registerClearCallback { }
    }

    override fun handleResult(
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit,
        requestSignIn: (Intent) -> Unit,
        requestHealthAuth: () -> Unit,
    ) {
        // Unlike connect, the error callback here receives the Exception.
        HealthKitManager
            .subscribeSync(onSuccess, onError, requestSignIn, requestHealthAuth)
    }

    override fun launchResolution(
        intent: Intent,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        requestHealthAuth: () -> Unit,
    ) {
        HuaweiHealthAuth.handleSignInResult(intent, onSuccess, onError, requestHealthAuth)
    }

    override fun isConnected(): Boolean {
        // Availability is asked of HealthKitManager on each call; no connection flag is kept in
        // this class.
        return HealthKitManager.isAvailable()
    }
}
