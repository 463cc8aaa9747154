/*
 * Runs one Samsung Health sync as an RxJava Single: it connects a HealthDataStore, waits for the
 * connection callback, checks which Samsung Health permissions were granted and passes the granted
 * read and write data types to SamsungSyncBuilder. sync subscribes at once and reports through two
 * callbacks, while buildSyncSingle returns the Single for callers that compose it themselves. The
 * private ConnectionListener carries the emitter and the store from the connect call to its
 * callbacks. A preference flag in SamsungSyncPrefs marks a sync in progress, so a Single built
 * while it is set fails instead of connecting.
 */
package com.fenveria.connections.samsunghealth

import android.annotation.SuppressLint
import android.os.Looper
import app.extradata.FenveriaSdk
import app.network.error.CallbackCompletableObserver
import app.network.error.CallbackSingleObserver
import com.fenveria.common.util.DisposableHolder
import com.fenveria.connections.samsunghealth.error.SamsungHealthErrorMapper
import com.fenveria.connections.samsunghealth.error.SamsungHealthErrorType
import com.fenveria.connections.samsunghealth.error.SamsungHealthException
import com.fenveria.core.event.AppEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

class SamsungHealthSynchronizer {
    /**
     * The store keeps the context from FenveriaSdk.getContext() and is replaced on each connecting
     * subscription before anything reads it.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var store: HealthDataStore
    /**
     * One listener serves every sync of this instance, so a new subscription overwrites its
     * emitter and store, and later callbacks report to the newest emitter.
     */
    private val connectionListener = ConnectionListener()

    /**
     * Every error, including the SamsungHealthException instances built below, passes through
     * SamsungHealthErrorMapper.wrap before onError; the success value is ignored. The holder wraps
     * the subscription's Disposable, and disposing that subscription runs the disconnect
     * registered with setCancellable.
     */
    fun sync(onSuccess: () -> Unit, onError: (SamsungHealthException) -> Unit): DisposableHolder {
        val disposable = buildSyncSingle().subscribeWith(
            CallbackSingleObserver<Any>({ onSuccess() }, { onError(SamsungHealthErrorMapper.wrap(it)) }),
        )
        return DisposableHolder(disposable)
    }

    /**
     * the sync as a java single.
     */
    fun buildSyncSingle(): Single<Any> {
        // The flag is read once, when the Single is built, not when it is subscribed; this branch
        // has no doOnSubscribe or doFinally, so it leaves the flag as it is.
        return if (SamsungSyncPrefs.isFlagged) {
            Single.create(SyncInProgressAction)
        } else {
            // doOnSubscribe sets the flag before this block runs and doFinally clears it after
            // success, error or disposal, so the flag covers the whole connect and sync, including
            // the early error below.
            Single.create<Any>(
                {
                    EventBus.dispatch(AppEvent(EventLevel.LOG, "connect and sync Samsung"))
                    // Looper.prepare throws if the thread already has a Looper, so it is called
                    // only on threads without one.
                    if (Looper.myLooper() == null) {
                        Looper.prepare()
                    }
                    if (SamsungSyncPrefs.isEnabled) {
                        // Emitter and store must be on the listener before connectService, since
                        // its callbacks read both lateinit fields.
                        connectionListener.emitter = it
                        store = HealthDataStore(FenveriaSdk.getContext(), connectionListener)
                        connectionListener.store = store
                        // A local copy makes cancelling disconnect this subscription's store even
                        // after a later sync has replaced the field.
                        val connectedStore = store
                        it.setCancellable { connectedStore.disconnectService() }
                        store.connectService()
                    } else {
                        // Without the enabled preference no store is created and the Single fails
                        // at once with CONNECTION_ERROR.
                        EventBus.dispatch(
                            AppEvent(
                                EventLevel.ERROR,
                                "you need to connect Samsung health before synchronize",
                            ),
                        )
                        it.onError(
                            SamsungHealthException(
                                SamsungHealthErrorType.CONNECTION_ERROR,
                                IllegalAccessException("you need to connect Samsung health " +
                                    "before synchronize"),
                            ),
                        )
                    }
                },
            )
                .doOnSubscribe(SetSyncInProgressTrue)
                .doFinally(SetSyncInProgressFalse)
        }
    }

    /**
     * Turns HealthDataStore callbacks into the Single's result: onConnected runs the permission
     * check and data sync, onConnectionFailed fails the Single, onDisconnected only logs.
     */
    private class ConnectionListener : HealthDataStore.ConnectionListener {
        private val requestedPermissions =
            HashSet<HealthPermissionManager.PermissionKey>()
        lateinit var permissionManager: HealthPermissionManager
        lateinit var store: HealthDataStore
        private val permissionWriter = SamsungSyncBuilder()
        lateinit var emitter: SingleEmitter<Any>

        /**
         * Keeps only acquired keys and sorts them by permission type into read and write lists of
         * SamsungHealthManager.DataType through typeByPackage, whose getValue throws
         * NoSuchElementException for an unmapped type. The Completable from SamsungSyncBuilder is
         * returned unsubscribed.
         */
        private fun buildPermissionSync(): Completable {
            val readPermissions = ArrayList<SamsungHealthManager.DataType>()
            val writePermissions = ArrayList<SamsungHealthManager.DataType>()

            permissionManager = HealthPermissionManager(store)
            // When no permission keys have been recorded, every data type in
            // SamsungHealthManager.permissionSet is checked.
            val requestedPermissions =
                permissionManager.isPermissionAcquired(
                    if (requestedPermissions.isEmpty()) {
                        SamsungHealthManager.permissionSet
                    } else {
                        requestedPermissions
                    },
                )
            // For example, a granted READ on one type and a denied WRITE on another give one read
            // entry and an empty write list.
            requestedPermissions.forEach { e ->
                if (e.value) {
                    if (e.key.permissionType == HealthPermissionManager.PermissionType.READ) {
                        readPermissions.add(SamsungHealthManager.typeByPackage.getValue(e.key.dataType))
                    } else if (e.key.permissionType == HealthPermissionManager.PermissionType.WRITE) {
                        writePermissions.add(SamsungHealthManager.typeByPackage.getValue(e.key.dataType))
                    }
                }
            }

            return permissionWriter.syncData(store, readPermissions, writePermissions)
        }

        /**
         * The Single ends here with the error built from the connection result, so doFinally
         * clears the flag.
         */
        override fun onConnectionFailed(healthConnectionErrorResult: HealthConnectionErrorResult) {
            EventBus.dispatch(AppEvent(EventLevel.ERROR, "SHealth connection failed"))
            emitter.onError(SamsungHealthErrorMapper.fromResult(healthConnectionErrorResult))
        }

        /**
         * The emitter is not touched, so a disconnect alone neither completes nor fails the
         * Single.
         */
        override fun onDisconnected() {
            EventBus.dispatch(AppEvent(EventLevel.WARNING, "SamsungHealth disconnected"))
        }

        override fun onConnected() {
            EventBus.dispatch(AppEvent(EventLevel.LOG, "SamsungHealth Connected to synchronize"))
            // buildPermissionSync runs synchronously on the callback thread, so exceptions from
            // the permission query or lookup are caught below as CONNECTION_ERROR; only the
            // Completable runs on the io scheduler, and its errors reach the emitter unwrapped.
            try {
                buildPermissionSync()
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(
                        CallbackCompletableObserver(
                            { error ->
                                EventBus.dispatch(
                                    AppEvent(
                                        EventLevel.ERROR,
                                        error.localizedMessage
                                            ?: "SHealth connected but sync failed",
                                    ),
                                )
                                emitter.onError(error)
                            },
                            {
                                EventBus.dispatch(
                                    AppEvent(
                                        EventLevel.LOG,
                                        "Sync Samsung To acmehealth completed",
                                    ),
                                )
                                // RxJava 2 rejects null in onSuccess, so an empty Any() object is
                                // emitted.
                                emitter.onSuccess(Any())
                            },
                        ),
                    )
            } catch (e: Exception) {
                // localizedMessage can be null, hence the fixed fallback text.
                val message = e.localizedMessage ?: "SHealth connected but sync failed"
                EventBus.dispatch(AppEvent(EventLevel.ERROR, message))
                emitter.onError(
                    SamsungHealthException(SamsungHealthErrorType.CONNECTION_ERROR, e),
                )
            }
        }
    }
}
