/*
 * Cancellable source of the wheel model collection that WheelScreenUseCase combines and reorders.
 */
package com.ralnoto.tracker.shared.features.wheel.domain

import app.domain.core.Cancellable
import app.domain.model.DomainModelCollection
import io.reactivex.Observable

interface WheelSectionRepository : Cancellable {
    fun observeComponents(): Observable<DomainModelCollection>
}
