/*
 * Describes one user achievement as received from the network, with its times kept as strings, its
 * links, tier, value and validity, and optional earned time, sharing, subject and custom display
 * data.
 */
package com.ralnoto.tracker.shared.network.features.achievements.models

import com.ralnoto.tracker.shared.network.models.LinkModel
import com.ralnoto.tracker.shared.network.models.SharingModel
import com.ralnoto.tracker.shared.network.models.SubjectModel

data class UserAchievementModel(
    val achievement: String,
    val expirationTime: String,
    val id: String,
    val kind: String,
    val links: List<LinkModel>,
    val modificationTime: String,
    val earnedTime: String?,
    val sharing: SharingModel?,
    val subject: SubjectModel?,
    val tier: Int,
    val valid: Boolean,
    val value: Double,
    val custom: Custom?
) {
    data class Custom(
        val showTime: String,
        val hideCount: Int
    )
}
