/*
 * Request body carrying an achievement string, an integer tier and a UserAchievementModel.Custom
 * value.
 */
package com.ralnoto.tracker.shared.common.sections.data.assets.models

import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel

data class WhatsNextNewUserAchievementRequestBody(
    val achievement: String,
    val tier: Int,
    val custom: UserAchievementModel.Custom
)
