package com.ralnoto.tracker.shared.features.bodyvalues.model

/**
 * Sealed with a single instance per type. Adding one breaks exhaustive when expressions until they
 * handle it.
 */
internal sealed class TitleTypeDomainModel {
    internal object HeartRateValues : TitleTypeDomainModel()
    internal object BodyValues : TitleTypeDomainModel()
    internal object BloodValues : TitleTypeDomainModel()
}
