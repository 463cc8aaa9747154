/*
 * Implements SignInClient over the static SamsungHealthSync API and keeps one piece of state: the
 * permission map from the last successful authorization. requestAuthorization asks for every type
 * in SamsungHealthManager.dataTypes and sets the background sync interval. It uses that map to
 * tell a first grant from a repeated one, and on failure it opens an error dialog before onError
 * runs. disconnect stops background sync and empties the map, so the next grant counts as first
 * again.
 */
package health.samsung

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.resources.ResourceIds
import com.fenveria.connections.samsunghealth.SamsungHealthManager
import com.fenveria.connections.samsunghealth.SamsungHealthSync
import com.fenveria.connections.samsunghealth.error.SamsungHealthErrorType
import com.fenveria.connections.samsunghealth.error.SamsungHealthException
import com.ralnoto.tracker.legacy.TrackerSettings
import com.ralnoto.tracker.legacy.signin.SignInClient
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.ToastUtil
import java.util.concurrent.TimeUnit

class SamsungHealthGateway : SignInClient {

    /**
     * This class stores only maps with at least one granted type; empty means none has been
     * granted yet, or the gateway was disconnected.
     */
    var grantedPermissions = emptyMap<SamsungHealthManager.DataType, Boolean>()

    /**
     * True when any type maps to true: a map with one true and the rest false gives true, and an
     * empty map gives false.
     */
    private val Map<SamsungHealthManager.DataType, Boolean>.isAnyGranted: Boolean
        get() = containsValue(true)

    private fun showErrorDialog(activity: Activity, exception: SamsungHealthException) {
        // A message specific to the error type is used only when the exception offers a
        // resolution; without one, every type shows the generic sync-failed text.
        val messageId = if (exception.hasResolution()) {
            when (exception.errorType) {
                SamsungHealthErrorType.NOT_INSTALLED -> ResourceIds.samsungNotInstalled
                SamsungHealthErrorType.OLD_VERSION -> ResourceIds.samsungOldVersion
                SamsungHealthErrorType.DISABLED -> ResourceIds.samsungDisabled
                SamsungHealthErrorType.USER_AGREEMENT_NEEDED -> ResourceIds.samsungUserAgreementNeeded
                SamsungHealthErrorType.CONNECTION_ERROR -> ResourceIds.samsungConnectionError
                SamsungHealthErrorType.OLD_VERSION_PLATFORM -> ResourceIds.samsungOldVersionPlatform
                SamsungHealthErrorType.OLD_VERSION_SDK -> ResourceIds.samsungOldVersionSdk
                SamsungHealthErrorType.PLATFORM_SIGNATURE_FAILURE -> ResourceIds.samsungPlatformSignatureFailure
                SamsungHealthErrorType.TIMEOUT -> ResourceIds.samsungTimeout
                SamsungHealthErrorType.USER_PASSWORD_NEEDED -> ResourceIds.samsungUserPasswordNeeded
                else -> ResourceIds.samsungUnknownError
            }
        } else {
            ResourceIds.samsungSyncFailed
        }

        // Other activity types get no dialog, but the onError passed to requestAuthorization still
        // runs.
        if (activity is FragmentActivity) {
            DialogHelper.getInstance().showAlertDialog(
                activity,
                activity.getString(ResourceIds.samsungErrorTitle),
                activity.getString(messageId)
            ) { _, _ ->
                if (exception.hasResolution()) {
                    // Pressing the dialog button starts the resolution only when one exists;
                    // otherwise the button does nothing more.
                    exception.resolve(activity)
                }
            }
        }
    }

    override fun reportError(exception: Throwable) {
        val sdkException = exception as? SamsungHealthException ?: return
        val errorType = sdkException.errorType as? SamsungHealthErrorType ?: return
        when (errorType) {
            SamsungHealthErrorType.SYNC_IS_ALREADY_IN_PROGRESS -> ToastUtil.showToastOnMainThread(ResourceIds.samsungSyncInProgress)
            else -> ToastUtil.showToastOnMainThread(ResourceIds.samsungSyncFailed)
        }
    }

    override fun connect(onSuccess: () -> Unit, onError: (Exception) -> Unit) {
        SamsungHealthSync.startSync(onSuccess, onError)
    }

    override fun getRetryDelay(): Long {
        return SamsungHealthSync.getLastSyncTime()
    }

    override fun requestAuthorization(
        activity: Activity,
        onSuccess: (Boolean, Boolean) -> Unit,
        onError: () -> Unit
    ) {
        // onSuccess runs before grantedPermissions is replaced, so its first flag compares against
        // the previous result. For example, an empty map and a result with one type granted give
        // (true, true) and store that result. The same result again gives (false, true). A result
        // with nothing granted gives (false, false) and resets the map to empty.
        SamsungHealthSync.requestPermissions(
            permissions = SamsungHealthManager.dataTypes,
            backGroundDelay = TrackerSettings.getSamsungSyncInterval(),
            backgroundSyncTimeUnit = TimeUnit.MINUTES,
            onSuccess = { result ->
                val isGranted = result.isAnyGranted
                // First flag: granted now while nothing was granted before; second: anything granted
                onSuccess(grantedPermissions.isEmpty() && isGranted, isGranted)
                grantedPermissions = if (!isGranted) emptyMap() else result
            },
            onError = { error ->
                showErrorDialog(activity, error)
                onError()
            }
        )
    }

    override fun disconnect() {
        SamsungHealthSync.stopBackgroundSync()
        grantedPermissions = emptyMap()
    }

    override fun isConnected(): Boolean {
        return SamsungHealthSync.isAvailable()
    }
}
