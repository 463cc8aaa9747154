/*
 * Seven singleton keys naming the wheel sectors; the display order comes from WheelScreenUseCase,
 * not from this declaration.
 */
package com.ralnoto.tracker.shared.features.wheel.domain

sealed class SectorKey {
    object FirstSectorKey: SectorKey()
    object SecondSectorKey: SectorKey()
    object ThirdSectorKey: SectorKey()
    object FourthSectorKey: SectorKey()
    object FifthSectorKey: SectorKey()
    object SixthSectorKey: SectorKey()
    object SeventhSectorKey: SectorKey()
}
