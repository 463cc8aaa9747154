/*
 * Maps each heart emission from the repository into a collection in a fixed order: a heart-rate
 * title listing two editable items, the emitted values, and a new see-more marker. Errors and
 * completion pass through map unchanged.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.domain

import app.domain.core.UseCase
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyTitleDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.HeartrateDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.SeeHeartValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.TitleEditableItemsDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.TitleTypeDomainModel

import io.reactivex.Observable

class HeartRateCollectionMapper(private val bodyValuesRepository: BodyValuesRepository) :
    UseCase<DomainModelCollection> {
    override fun invoke(): Observable<DomainModelCollection> = bodyValuesRepository.heartRateValues.map(::toCollection)

    companion object {
        // A new SeeHeartValuesDomainModel is made for each emission and compares by identity, so
        // two collections built from equal values still hold unequal markers.
        private fun toCollection(
            heartRatesDomainModel: HeartrateDomainModel
        ) = DomainModelCollection(
            BodyTitleDomainModel(
                TitleTypeDomainModel.HeartRateValues,
                listOf(
                    TitleEditableItemsDomainModel.Heartrate,
                    TitleEditableItemsDomainModel.BloodPressure
                )
            ),
            heartRatesDomainModel,
            SeeHeartValuesDomainModel()
        )
    }
}
