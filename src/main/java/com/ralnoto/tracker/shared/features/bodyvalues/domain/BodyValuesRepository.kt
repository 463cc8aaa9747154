package com.ralnoto.tracker.shared.features.bodyvalues.domain

import app.domain.core.Cancellable
import com.ralnoto.tracker.shared.features.bodyvalues.model.BloodworksDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyPhysicalValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.HeartrateDomainModel

import f.b.p

/**
 * Extends Cancellable, so whoever holds this repository can also cancel it through that interface.
 */
internal interface BodyValuesRepository : Cancellable {
    val bloodworkValues: p<BloodworksDomainModel>
    val heartRateValues: p<HeartrateDomainModel>
    val bodyPhysicalValues: p<BodyPhysicalValuesDomainModel>
}
