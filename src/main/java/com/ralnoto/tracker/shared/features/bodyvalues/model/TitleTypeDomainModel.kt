/*
 * Three singleton section kinds, each used by exactly one collection mapper.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.model

sealed class TitleTypeDomainModel {
    object HeartRateValues : TitleTypeDomainModel()
    object BodyValues : TitleTypeDomainModel()
    object BloodValues : TitleTypeDomainModel()
}
