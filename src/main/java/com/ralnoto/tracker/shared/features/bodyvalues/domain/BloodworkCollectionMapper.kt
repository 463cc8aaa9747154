/*
 * Turns each blood-value emission from the repository into a three-part collection for display: a
 * title naming the blood section with its six editable items, then the emitted values, then a new
 * see-more marker. invoke keeps no state and builds a new mapped stream on each call.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.domain

import app.domain.core.UseCase
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.features.bodyvalues.model.BloodworksDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.BodyTitleDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.SeeBloodworkValuesDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.TitleEditableItemsDomainModel
import com.ralnoto.tracker.shared.features.bodyvalues.model.TitleTypeDomainModel

import io.reactivex.Observable

class BloodworkCollectionMapper(private val bodyValuesRepository: BodyValuesRepository) :
    UseCase<DomainModelCollection> {
    /**
     * Errors and completion from the repository stream pass through map unchanged, so a failing
     * source fails this stream too.
     */
    override fun invoke(): Observable<DomainModelCollection> = bodyValuesRepository.bloodworkValues.map(::toCollection)

    companion object {
        // The function is stateless, which is why it sits in the companion; the title receives its
        // items in the order listed here.
        private fun toCollection(
            bloodworksDomainModel: BloodworksDomainModel
        ) = DomainModelCollection(
            BodyTitleDomainModel(
                TitleTypeDomainModel.BloodValues,
                listOf(
                    TitleEditableItemsDomainModel.Cholesterol,
                    TitleEditableItemsDomainModel.Ldl,
                    TitleEditableItemsDomainModel.Hdl,
                    TitleEditableItemsDomainModel.SerumTriglycerides,
                    TitleEditableItemsDomainModel.FastingGlucose,
                    TitleEditableItemsDomainModel.HbA1c
                )
            ),
            bloodworksDomainModel,
            SeeBloodworkValuesDomainModel()
        )
    }
}
