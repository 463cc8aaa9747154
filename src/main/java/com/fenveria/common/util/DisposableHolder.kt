/*
 * Wraps one Rx Disposable so callers can only dispose it.
 */
package com.fenveria.common.util

import io.reactivex.disposables.Disposable

class DisposableHolder(private val disposable: Disposable) {
    fun dispose() {
        disposable.dispose()
    }
}
