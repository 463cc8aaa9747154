/*
 * Source of the three body-value streams that the collection mappers read; each mapper subscribes
 * to one property and maps every emission.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.domain

import app.domain.core.Cancellable
import com.ralnoto.tracker.shared.features.bodyvalues.model.BloodworksDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyPhysicalValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.HeartrateDomainModel

import io.reactivex.Observable

interface BodyValuesRepository : Cancellable {
    /**
     * These are Observable rather than Single, so values may arrive more than once.
     */
    val bloodworkValues: Observable<BloodworksDomainModel>
    val heartRateValues: Observable<HeartrateDomainModel>
    val bodyPhysicalValues: Observable<BodyPhysicalValuesDomainModel>
}
