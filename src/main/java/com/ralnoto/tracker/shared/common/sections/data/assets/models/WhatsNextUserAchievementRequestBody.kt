/*
 * Request body wrapping only a UserAchievementModel.Custom value, with no achievement or tier
 * fields.
 */
package com.ralnoto.tracker.shared.common.sections.data.assets.models

import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel

data class WhatsNextUserAchievementRequestBody(
    val custom: UserAchievementModel.Custom
)
