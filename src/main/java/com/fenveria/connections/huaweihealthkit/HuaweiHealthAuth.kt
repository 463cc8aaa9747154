/*
 * Runs Huawei ID sign-in and Health Kit authorization for the SDK, and turns periodic background
 * sync on or off. signIn first tries a silent sign-in. If that succeeds, it asks for Health app
 * authorization. If it fails with an ApiException, the caller gets a sign-in intent, and the
 * result of that intent comes back through handleSignInResult, which repeats the silent sign-in.
 * Each path either sets the HuaweiSyncKeys enabled flag and may schedule SyncHuaweiWorker, or
 * calls signOut, which clears the keys and cancels the job. signIn stores the sync interval and
 * unit in this object, and the success listeners read them later.
 */
package com.fenveria.connections.huaweihealthkit

import android.content.Intent
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.core.event.SdkEvent
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.common.ApiException
import com.huawei.hms.hihealth.HiHealthOptions
import com.huawei.hms.hihealth.HuaweiHiHealth
import com.huawei.hms.support.api.entity.auth.Scope
import com.huawei.hms.support.hwid.HuaweiIdAuthAPIManager
import com.huawei.hms.support.hwid.HuaweiIdAuthManager
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper
import com.huawei.hms.support.hwid.result.AuthHuaweiId
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService
import app.extradata.FenveriaSdk
import java.util.UUID
import java.util.concurrent.TimeUnit

internal object HuaweiHealthAuth {
    /**
     * Filled once in init and passed to every auth service that buildAuthService creates.
     */
    private val requestedScopes = ArrayList<Scope>()
    /**
     * Stays 0 until signIn sets it; 0 means the success listeners schedule no periodic job.
     */
    private var syncInterval: Long = 0
    private var syncTimeUnit: TimeUnit = TimeUnit.HOURS

    init {
        // Add the Huawei Health Kit service scopes that this application is going to use
        requestedScopes.add(Scope("https://www.huawei.com/healthkit/step.read"))

        requestedScopes.add(Scope("https://www.huawei.com/healthkit/heightweight.read"))

        requestedScopes.add(Scope("https://www.huawei.com/healthkit/heartrate.read"))

        requestedScopes.add(Scope("https://www.huawei.com/healthkit/activityrecord.read"))
    }

    /**
     * Reads the flag that the health success listeners set to true and signOut sets to false.
     */
    fun isConnected(): Boolean {
        return HuaweiSyncKeys.isEnabled
    }

    fun signIn(
        syncInterval: Long = 0,
        backgroundSyncTimeUnit: TimeUnit = TimeUnit.HOURS,
        onSuccess: (Set<Scope>) -> Unit,
        onError: () -> Unit,
        requestPermission: ((intent: Intent) -> Unit)? = null,
        requestHealthAuth: (() -> Unit)? = null
    ) {
        // Stored before the asynchronous calls start, because the success listeners read these
        // values later, not from their own parameters.
        HuaweiHealthAuth.syncInterval = syncInterval
        HuaweiHealthAuth.syncTimeUnit = backgroundSyncTimeUnit

        val mAuthService = buildAuthService()

        // If silentSignIn returns null, no listener is attached and neither onSuccess nor onError
        // is ever called.
        mAuthService.silentSignIn()
            ?.addOnSuccessListener(SilentSignInListener(onSuccess, onError, requestHealthAuth))
            ?.addOnFailureListener(SignInFailureListener(requestPermission, onError))
    }

    fun handleSignInResult(
        intent: Intent?,
        onSuccess: () -> Unit,
        onError: () -> Unit,
        requestHealthAuth: () -> Unit
    ) {
        val authHuaweiIdTask =
            HuaweiIdAuthAPIManager.HuaweiIdAuthAPIService.parseHuaweiIdFromIntent(intent)

        // A null task or an unsuccessful one goes to signOut, which calls onError once the remote
        // sign-out reports back.
        if (authHuaweiIdTask != null && authHuaweiIdTask.isSuccess) {
            // After this authorization call is successful, silentSignIn() is immediately called to get the AuthHuaweiId information again.
            val mAuthService = buildAuthService()

            // This onSuccess takes no scopes, so ExtendedSignInListener adapts it to the
            // scope-taking form.
            mAuthService.silentSignIn()?.addOnSuccessListener(ExtendedSignInListener(onSuccess, onError, requestHealthAuth))
                ?.addOnFailureListener(SilentSignInFailureListener(onError))
        } else {
            signOut(onError)
        }
    }

    fun cancelAuthorization(requestPermission: (intent: Intent) -> Unit, onError: () -> Unit) {
        val mAuthService = buildAuthService()
        // On success the caller receives a new sign-in intent; on failure an error is logged and
        // the user is signed out.
        mAuthService.cancelAuthorization()?.addOnSuccessListener(CancelAuthListener(requestPermission))?.addOnFailureListener(CancelAuthFailureListener(onError))
    }

    fun signOut(onSignedOut: (() -> Unit)?) {
        val mAuthService = buildAuthService()
        // When signOut() returns null, the elvis branch runs the callback right away, so the
        // caller is still notified.
        mAuthService.signOut()?.addOnSuccessListener(SignOutListener(onSignedOut))?.addOnFailureListener(SignOutFailureListener(onSignedOut)) ?: onSignedOut?.invoke()

        // The local state is reset straight after the remote sign-out starts, without waiting for
        // its result.
        HuaweiSyncKeys.setEnabled(false)
        HuaweiSyncKeys.setFlag(false)

        // Must run before clearAll, because it reads the stored work id that clearAll removes.
        cancelBackgroundSync()

        HuaweiSyncKeys.clearAll()
    }

    /**
     * Unlike authorizeHealthApp, this dispatches SdkEvents and reports success without scopes; a
     * false result always signs out.
     */
    fun authorizeHealth(onSuccess: () -> Unit, onError: () -> Unit) {
        val options = HiHealthOptions.builder().build()
        val signInHuaweiId = HuaweiIdAuthManager.getExtendedAuthResult(options)
        val activity = HuaweiHiHealth.getSettingController(FenveriaSdk.getContext(), signInHuaweiId)

        activity
            ?.healthAppAuthorization
            ?.addOnSuccessListener(HealthSignInListener(onSuccess, onError))
            ?.addOnFailureListener(HealthSignInFailureListener(onError))
    }

    /**
     * Carries the AuthHuaweiId so that success can report its authorized scopes; a false result
     * may go to requestHealthAuth instead of signing out.
     */
    private fun authorizeHealthApp(
        onSuccess: (Set<Scope>) -> Unit,
        onError: (() -> Unit)?,
        requestHealthAuth: (() -> Unit)?,
        id: AuthHuaweiId
    ) {
        val options = HiHealthOptions.builder().build()
        val signInHuaweiId = HuaweiIdAuthManager.getExtendedAuthResult(options)
        val activity = HuaweiHiHealth.getSettingController(FenveriaSdk.getContext(), signInHuaweiId)
        activity
            ?.healthAppAuthorization
            ?.addOnSuccessListener(HealthAuthorizeListener(onSuccess, id, requestHealthAuth, onError))
            ?.addOnFailureListener(HealthAuthorizeFailureListener(onError))
    }

    private fun buildAuthService(): HuaweiIdAuthService {
        // Builds a new service on each call, asking for an ID token, an access token and the
        // scopes listed in init.
        val authParams = HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
            .setIdToken()
            .setAccessToken()
            .setScopeList(requestedScopes)
            .createParams()
        return HuaweiIdAuthManager.getService(FenveriaSdk.getContext(), authParams)
    }

    // Schedules the periodic background sync and remembers its work id
    private fun enqueuePeriodicSync() {
        val constraints = Constraints.Builder()
            .setRequiresCharging(false)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build()
        // For example, signIn(6, TimeUnit.HOURS) repeats the worker about every six hours, but
        // only while the network is connected and the battery is not low. WorkManager raises
        // intervals below its 15-minute minimum.
        val syncHealthKitWorkRequest = PeriodicWorkRequest.Builder(SyncHuaweiWorker::class.java, syncInterval, syncTimeUnit)
            .setConstraints(constraints).build()
        // KEEP leaves any job already enqueued under this unique name in place.
        WorkManager.getInstance(FenveriaSdk.getContext()).enqueueUniquePeriodicWork("huawei_health_periodic_background_sync_unique_name", ExistingPeriodicWorkPolicy.KEEP, syncHealthKitWorkRequest)
        // cancelBackgroundSync checks this stored id to decide whether anything needs cancelling.
        HuaweiSyncKeys.setStoredId("${syncHealthKitWorkRequest.id}")
    }

    private fun cancelBackgroundSync() {
        val preferences = HuaweiSyncKeys
        // Cancels both by id and by unique name, but only when an id was stored.
        if (!preferences.getStoredId().isNullOrEmpty()) {
            WorkManager.getInstance(FenveriaSdk.getContext()).cancelWorkById(UUID.fromString(preferences.getStoredId()))
            WorkManager.getInstance(FenveriaSdk.getContext()).cancelUniqueWork("huawei_health_periodic_background_sync_unique_name")
        }
    }

    /**
     * Passes the silently signed-in account on to the Health app authorization.
     */
    private class SilentSignInListener(
        val onSuccess: (Set<Scope>) -> Unit,
        val onError: (() -> Unit)?,
        val requestHealthAuth: (() -> Unit)?
    ) : OnSuccessListener<AuthHuaweiId> {
        override fun onSuccess(id: AuthHuaweiId) {
            authorizeHealthApp(onSuccess, onError, requestHealthAuth, id)
        }
    }

    private class SilentSignInFailureListener(val onError: () -> Unit) : OnFailureListener {
        override fun onFailure(e: Exception) {
            signOut(onError)
        }
    }

    /**
     * Only an ApiException is handled here; any other exception calls no callback at all.
     */
    private class SignInFailureListener(
        val requestPermission: ((intent: Intent) -> Unit)?,
        val onError: () -> Unit
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            if (e is ApiException) {
                val mAuthService = buildAuthService()

                // Without a requestPermission callback the user cannot be shown the sign-in page,
                // so the flow ends in signOut.
                if (requestPermission != null) {
                    // Let the caller show the authorization page
                    requestPermission(mAuthService.signInIntent)
                } else {
                    signOut(onError)
                }
            }
        }
    }

    /**
     * For example, b = true with syncInterval 6 sets enabled, schedules the job and passes the
     * account's scopes to onSuccess. b = false with no requestHealthAuth signs out and calls
     * onError.
     */
    private class HealthAuthorizeListener(
        val onSuccess: (Set<Scope>) -> Unit,
        val id: AuthHuaweiId,
        val requestHealthAuth: (() -> Unit)?,
        val onError: (() -> Unit)?
    ) : OnSuccessListener<Boolean> {
        override fun onSuccess(b: Boolean) {
            if (b) {
                HuaweiSyncKeys.setEnabled(true)
                // If the sync time is 0, no jobs needed
                if (syncInterval > 0) enqueuePeriodicSync()

                onSuccess(id.authorizedScopes)
            } else {
                // A non-null requestHealthAuth lets the caller ask for Health authorization, which
                // is later completed through authorizeHealth.
                if (requestHealthAuth != null) requestHealthAuth()
                else signOut(onError)
            }
        }
    }
    /**
     * Handles the result of authorizeHealth: it mirrors HealthAuthorizeListener, but also logs the
     * outcome and always signs out on false.
     */
    private class HealthSignInListener(val onSuccess: () -> Unit, val onError: () -> Unit) :
        OnSuccessListener<Boolean> {
        override fun onSuccess(b: Boolean) {
            if (b) {
                HuaweiSyncKeys.setEnabled(true)
                // If the sync time is 0, no jobs needed
                if (syncInterval > 0) enqueuePeriodicSync()

                EventBus.dispatch(SdkEvent(EventLevel.LOG, "Huawei Health Kit sign in success"))
                onSuccess()
            } else {
                EventBus.dispatch(SdkEvent(EventLevel.ERROR, "Huawei Health Kit sign in failed"))
                signOut(onError)
            }
        }
    }

    /**
     * Any failure of the Health authorization ends in signOut, which passes onError on to the
     * sign-out listeners.
     */
    private class HealthAuthorizeFailureListener(val onError: (() -> Unit)?) : OnFailureListener {
        override fun onFailure(e: Exception) {
            signOut(onError)
        }
    }

    /**
     * Logs the failure as an ERROR event before signing out.
     */
    private class HealthSignInFailureListener(val onError: () -> Unit) : OnFailureListener {
        override fun onFailure(e: Exception) {
            EventBus.dispatch(SdkEvent(EventLevel.ERROR, "Huawei Health Kit sign in failed"))
            signOut(onError)
        }
    }

    /**
     * Used after the interactive sign-in to continue into the same Health authorization that
     * signIn uses.
     */
    private class ExtendedSignInListener(
        val onSuccess: () -> Unit,
        val onError: () -> Unit,
        val requestHealthAuth: () -> Unit
    ) : OnSuccessListener<AuthHuaweiId> {
        override fun onSuccess(id: AuthHuaweiId) {
            authorizeHealthApp({ onSuccess() }, onError, requestHealthAuth, id)
        }
    }

    /**
     * Both sign-out listeners call onSignedOut, so the caller is notified whether the remote
     * sign-out succeeds or fails.
     */
    private class SignOutListener(val onSignedOut: (() -> Unit)?) : OnSuccessListener<Void?> {
        override fun onSuccess(aVoid: Void?) {
            EventBus.dispatch(SdkEvent(EventLevel.LOG, "Huawei Health Kit disconnected successfully"))
            onSignedOut?.invoke()
        }
    }

    private class SignOutFailureListener(val onSignedOut: (() -> Unit)?) : OnFailureListener {
        override fun onFailure(e: Exception) {
            // The failure is logged at LOG level, not ERROR.
            EventBus.dispatch(SdkEvent(EventLevel.LOG, "Huawei Health Kit disconnection failure"))
            onSignedOut?.invoke()
        }
    }

    private class CancelAuthListener(val requestPermission: (intent: Intent) -> Unit) : OnSuccessListener<Void?> {
        override fun onSuccess(aVoid: Void?) {
            // Account unbound; ask the caller to show the authorization page again
            val mAuthService = buildAuthService()
            requestPermission(mAuthService.signInIntent)
        }
    }

    private class CancelAuthFailureListener(val onError: () -> Unit) : OnFailureListener {
        override fun onFailure(e: Exception) {
            // Fails into signOut, so onError runs once the sign-out reports back.
            EventBus.dispatch(SdkEvent(EventLevel.ERROR, "Huawei Health Kit request permission failed"))
            signOut(onError)
        }
    }
}
