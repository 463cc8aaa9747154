/*
 * A sector keyed by SectorKey with an optional integer value.
 */
package com.ralnoto.tracker.shared.features.wheel.domain

data class WheelSectorDomainModel(val key: SectorKey, val value: Int?)
