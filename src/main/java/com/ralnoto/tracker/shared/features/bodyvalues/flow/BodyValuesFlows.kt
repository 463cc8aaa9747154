/*
 * Declares one-shot flows that each deliver a single body-value model or an error, unlike the
 * repository's repeating streams. bloodworkFlow and bloodworkSummaryFlow share a type but are
 * separate properties.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.flow

import com.ralnoto.tracker.shared.features.bodyvalues.model.BloodworksDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyPhysicalValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.HeartrateDomainModel

import io.reactivex.Single

interface BodyValuesFlows {
    val heartRateFlow: Single<HeartrateDomainModel>
    val bloodworkFlow: Single<BloodworksDomainModel>
    val bodyPhysicalFlow: Single<BodyPhysicalValuesDomainModel>
    val bloodworkSummaryFlow: Single<BloodworksDomainModel>
}
