package com.ralnoto.tracker.shared.network.features.challenges.models

import com.ralnoto.tracker.shared.network.models.LinkModel
import com.ralnoto.tracker.shared.network.models.ObjectModel

/**
 * The user taking part in a challenge (object), in a team or alone; rank 999999999 means not
 * ranked yet.
 */
data class ChallengeParticipantModel(
    val id: String? = null,
    val `object`: ObjectModel? = null,
    val team: ObjectModel? = null,
    val rank: Int? = null,
    val links: List<LinkModel>? = null
)
