package com.ralnoto.tracker.shared.features.bodyvalues.flow

import com.ralnoto.tracker.shared.features.bodyvalues.model.BloodworksDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyPhysicalValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.HeartrateDomainModel

import f.b.y

/**
 * bloodworkSummaryFlow has the same element type as bloodworkFlow, but each is a separate member
 * that implementers must supply.
 */
internal interface BodyValuesFlows {
    val heartRateFlow: y<HeartrateDomainModel>
    val bloodworkFlow: y<BloodworksDomainModel>
    val bodyPhysicalFlow: y<BodyPhysicalValuesDomainModel>
    val bloodworkSummaryFlow: y<BloodworksDomainModel>
}
