/*
 * Cancellable stream of the wheel's folded flag, implemented by WheelUiStateRepository.
 */
package com.ralnoto.tracker.shared.features.wheel.domain

import app.domain.core.Cancellable
import io.reactivex.Observable

interface WheelFoldedProvider: Cancellable {
    fun observeWheelFolded(): Observable<Boolean>
}
