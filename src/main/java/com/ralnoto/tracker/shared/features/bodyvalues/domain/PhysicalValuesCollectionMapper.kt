/*
 * Maps each physical-values emission from the repository into a collection holding a body-values
 * title with three editable items, the values as emitted, and a new see-more marker. invoke reads
 * the property and builds a new mapped stream on every call, and keeps no state of its own.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.domain

import app.domain.core.UseCase
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyPhysicalValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyTitleDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.SeeBodyValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.TitleEditableItemsDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.TitleTypeDomainModel

import io.reactivex.Observable

class PhysicalValuesCollectionMapper(private val bodyValuesRepository: BodyValuesRepository) :
    UseCase<DomainModelCollection> {
    override fun invoke(): Observable<DomainModelCollection> = bodyValuesRepository.bodyPhysicalValues.map(::toCollection)

    companion object {
        // The title lists its items in the order given here, regardless of the order of the
        // model's fields.
        private fun toCollection(
            physicalValuesDomainModel: BodyPhysicalValuesDomainModel
        ) = DomainModelCollection(
            BodyTitleDomainModel(
                TitleTypeDomainModel.BodyValues,
                listOf(
                    TitleEditableItemsDomainModel.Weight,
                    TitleEditableItemsDomainModel.FatMass,
                    TitleEditableItemsDomainModel.Waist
                )
            ),
            physicalValuesDomainModel,
            SeeBodyValuesDomainModel()
        )
    }
}
