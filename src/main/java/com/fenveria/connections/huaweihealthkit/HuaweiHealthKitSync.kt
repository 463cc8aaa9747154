/*
 * Runs one Health Kit synchronisation guarded by the shared in-progress flag in HuaweiSyncKeys.
 * createSyncSingle builds a Single that, on subscribe, checks and sets the flag under syncLock. It
 * then signs in through HuaweiHealthAuth and, once scopes are granted, runs HealthKitSyncBuilder's
 * completable on the IO scheduler. The flag is cleared when that completable ends, when sign-in
 * fails, or before either handoff callback runs. syncHealthKit subscribes to this Single straight
 * away and turns its outcome into plain callbacks, with errors mapped to HuaweiHealthKitException.
 */
package com.fenveria.connections.huaweihealthkit

import android.content.Intent
import android.os.Looper
import app.network.error.CallbackCompletableObserver
import app.network.error.CallbackSingleObserver
import app.locale.AppSchedulerProvider
import com.fenveria.common.util.DisposableHolder
import com.fenveria.connections.huaweihealthkit.error.HuaweiHealthKitErrorType
import com.fenveria.connections.huaweihealthkit.error.HuaweiHealthKitException
import com.fenveria.connections.huaweihealthkit.error.HuaweiHealthKitExceptionMapper
import com.fenveria.core.event.AppEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import io.reactivex.Single

/**
 * No instance state; the lock lives in the companion, so all instances share it.
 */
internal class HuaweiHealthKitSync {

    /**
     * Subscribes immediately and returns the subscription wrapped in a DisposableHolder. The
     * callbacks fire on the main-thread scheduler that createSyncSingle applies.
     */
    fun syncHealthKit(
        onSuccess: () -> Unit,
        onError: (HuaweiHealthKitException) -> Unit,
        onIntent: ((Intent) -> Unit)?,
        onCancel: (() -> Unit)?
    ) = DisposableHolder(
        createSyncSingle(onIntent, onCancel).subscribeWith(
            CallbackSingleObserver<Any>(
                {
                    onSuccess.invoke()
                },
                {
                    // Every throwable, including the already-in-progress error, is converted by
                    // the mapper before it reaches the caller.
                    onError.invoke(HuaweiHealthKitExceptionMapper.toHealthKitException(it))
                }
            )
        )
    )

    /**
     * Nothing runs until subscription. The defaults let callers omit the intent and cancel
     * handoffs, in which case sign-in receives null for both.
     */
    fun createSyncSingle(onIntent: ((Intent) -> Unit)? = null, onCancel: (() -> Unit)? = null): Single<Any> {
        // The flag is read here when this is built, and read again and set on subscribe, so a
        // sync that starts between building and subscribing is also detected.
        val syncInProgress = HuaweiSyncKeys.isFlagged

        return if (syncInProgress) {
            // Fails without taking the lock or touching the flag, so the sync that is already
            // running keeps it set.
            Single.create {
                EventBus.dispatch(AppEvent(EventLevel.ERROR, "Huawei Health Kit synchronization is already in progress, please wait until it finishes"))
                it.onError(HuaweiHealthKitException(HuaweiHealthKitErrorType.SYNC_IS_ALREADY_IN_PROGRESS, IllegalStateException("Huawei Health Kit synchronization is already in progress, please wait until it finishes")))
            }
        } else {
            Single.create<Any> { emitter ->
                synchronized(syncLock) {
                    // The check and the set share one lock, so two subscribers cannot both see the
                    // flag clear and both start a sync.
                    if (HuaweiSyncKeys.isFlagged) {
                        EventBus.dispatch(AppEvent(EventLevel.ERROR, "Huawei Health Kit synchronization is already in progress, please wait until it finishes"))
                        emitter.onError(HuaweiHealthKitException(HuaweiHealthKitErrorType.SYNC_IS_ALREADY_IN_PROGRESS, IllegalStateException("Huawei Health Kit synchronization is already in progress, please wait until it finishes")))
                        return@create
                    }
                    HuaweiSyncKeys.setFlag(true)
                }
                // Looper.prepare throws if the thread already has a Looper, so it runs only when
                // this IO thread has none.
                if (Looper.myLooper() == null) Looper.prepare()

                // On granted scopes, the sync completable sets the flag again on subscribe and
                // clears it in doFinally, which runs on completion, error or disposal. Its outcome
                // is then relayed to this Single's emitter.
                HuaweiHealthAuth.signIn(
                    onSuccess = { scopes ->
                        EventBus.dispatch(AppEvent(EventLevel.LOG, "connect and sync Huawei Health Kit"))
                        HealthKitSyncBuilder().syncScopes(scopes)
                            .subscribeOn(AppSchedulerProvider().getIoScheduler())
                            .doOnSubscribe { HuaweiSyncKeys.setFlag(true) }
                            .doFinally { HuaweiSyncKeys.setFlag(false) }
                            .subscribeWith(CallbackCompletableObserver(
                                { throwable ->
                                    EventBus.dispatch(AppEvent(EventLevel.ERROR, throwable.localizedMessage ?: "Huawei Health Kit connected but sync failed"))
                                    emitter.onError(throwable)
                                },
                                {
                                    EventBus.dispatch(AppEvent(EventLevel.LOG, "Sync Huawei Health Kit To Vantorix completed"))
                                    // The Single has to carry a value, but syncHealthKit's success
                                    // callback takes no argument, so the value is ignored.
                                    emitter.onSuccess(Any())
                                }))
                    },
                    onError = {
                        HuaweiSyncKeys.setFlag(false)
                        EventBus.dispatch(AppEvent(EventLevel.ERROR, "you need to connect Huawei Health Kit before synchronize"))
                        emitter.onError(HuaweiHealthKitException(HuaweiHealthKitErrorType.CONNECTION_ERROR, IllegalAccessException("you need to connect Huawei Health Kit before synchronize")))
                    },
                    // Sign-in stops here until the user answers, so the flag set above is cleared.
                    requestPermission = onIntent?.let { requestSignIn ->
                        { intent: Intent ->
                            HuaweiSyncKeys.setFlag(false)
                            requestSignIn(intent)
                        }
                    },
                    requestHealthAuth = onCancel?.let { requestHealthAuth ->
                        {
                            HuaweiSyncKeys.setFlag(false)
                            // Cleared before handing off, as on the permission path, so a later
                            // attempt is not rejected as already in progress.
                            requestHealthAuth()
                        }
                    }
                )
            }.subscribeOn(AppSchedulerProvider().getIoScheduler())
                .observeOn(AppSchedulerProvider().getMainThreadScheduler())
        }
    }

    private companion object {
        /**
         * Declared in the companion, so separate HuaweiHealthKitSync objects still serialise the
         * flag's check-and-set.
         */
        private val syncLock = Any()
    }
}
