/*
 * Forwards the folded flag to WheelUiStateRepository for storage; observers receive it later
 * through that repository's preference listener.
 */
package com.ralnoto.tracker.shared.features.wheel.domain

import com.ralnoto.tracker.shared.features.healthscore.WheelUiStateRepository

class WheelFoldingUseCase(
    private val wheelUiStateRepository: WheelUiStateRepository,
) {
    fun setWheelFolded(wheelFolded: Boolean) {
        wheelUiStateRepository.setWheelFolded(value = wheelFolded)
    }
}
