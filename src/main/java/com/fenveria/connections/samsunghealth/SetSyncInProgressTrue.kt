/*
 * Sets the in-progress flag when the sync Single is subscribed, ignoring the Disposable it
 * receives.
 */
package com.fenveria.connections.samsunghealth

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object SetSyncInProgressTrue : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        SamsungSyncPrefs.setFlag(true)
    }
}
