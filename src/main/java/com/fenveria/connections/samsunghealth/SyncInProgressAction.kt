/*
 * Gives the Single that buildSyncSingle returns when the in-progress flag is already set: it logs
 * an error event and fails at once with a SamsungHealthException of type
 * SYNC_IS_ALREADY_IN_PROGRESS. It neither connects nor touches the flag, so the running sync keeps
 * the flag until its own doFinally clears it.
 */
package com.fenveria.connections.samsunghealth

import com.fenveria.connections.samsunghealth.error.SamsungHealthErrorType
import com.fenveria.connections.samsunghealth.error.SamsungHealthException
import com.fenveria.core.event.AppEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

object SyncInProgressAction : SingleOnSubscribe<Any> {
    override fun subscribe(it: SingleEmitter<Any>) {
        EventBus.dispatch(
            AppEvent(
                EventLevel.ERROR,
                "SHealth synchronization is already in progress, please wait until it finishes",
            ),
        )
        it.onError(
            SamsungHealthException(
                SamsungHealthErrorType.SYNC_IS_ALREADY_IN_PROGRESS,
                IllegalStateException(
                    "SHealth synchronization is already in progress, " +
                        "please wait until it finishes",
                ),
            ),
        )
    }
}
