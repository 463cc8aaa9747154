/*
 * Immutable snapshot of the wheel screen. WheelScreenUseCase uses copy to fill
 * whatsNextDomainModel and to replace sectors with a sorted list; otherwise the group stays null.
 */
package com.ralnoto.tracker.shared.features.wheel.domain

import app.domain.model.DomainModel
import com.ralnoto.tracker.shared.features.whatsnext.catalog.AchievementsGroup

data class WheelDomainModel(
    val hsValue: String,
    val maxHsValue: Int,
    val sectors: List<WheelSectorDomainModel>,
    val isLocked: Boolean,
    val isWheelFolded: Boolean,
    val isHsError: Boolean,
    val whatsNextDomainModel: AchievementsGroup? = null,
) : DomainModel
