package com.ralnoto.tracker.shared.features.bodyvalues.model

/**
 * Sealed with object subtypes, so each item has one instance. An exhaustive when must handle any
 * item added here.
 */
internal sealed class TitleEditableItemsDomainModel {
    internal object Weight : TitleEditableItemsDomainModel()
    internal object BloodPressure : TitleEditableItemsDomainModel()
    internal object Heartrate : TitleEditableItemsDomainModel()
    internal object FatMass : TitleEditableItemsDomainModel()
    internal object Waist : TitleEditableItemsDomainModel()
    internal object Cholesterol : TitleEditableItemsDomainModel()
    internal object Ldl : TitleEditableItemsDomainModel()
    internal object Hdl : TitleEditableItemsDomainModel()
    internal object SerumTriglycerides : TitleEditableItemsDomainModel()
    internal object FastingGlucose : TitleEditableItemsDomainModel()
    internal object HbA1c : TitleEditableItemsDomainModel()
}
