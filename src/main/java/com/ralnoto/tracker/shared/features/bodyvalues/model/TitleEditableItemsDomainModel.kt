/*
 * A closed set of eleven singleton items, each used in exactly one mapper's title list: two for
 * heart, three for physical values and six for blood. Because the class is sealed, a when over it
 * can be exhaustive without else.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.model

sealed class TitleEditableItemsDomainModel {
    object Weight : TitleEditableItemsDomainModel()
    object BloodPressure : TitleEditableItemsDomainModel()
    object Heartrate : TitleEditableItemsDomainModel()
    object FatMass : TitleEditableItemsDomainModel()
    object Waist : TitleEditableItemsDomainModel()
    object Cholesterol : TitleEditableItemsDomainModel()
    object Ldl : TitleEditableItemsDomainModel()
    object Hdl : TitleEditableItemsDomainModel()
    object SerumTriglycerides : TitleEditableItemsDomainModel()
    object FastingGlucose : TitleEditableItemsDomainModel()
    object HbA1c : TitleEditableItemsDomainModel()
}
