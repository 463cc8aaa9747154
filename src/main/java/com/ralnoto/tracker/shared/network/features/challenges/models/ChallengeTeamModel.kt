package com.ralnoto.tracker.shared.network.features.challenges.models

import com.ralnoto.tracker.shared.network.models.LinkModel

/**
 * A team of a challenge; rank 999999999 means not ranked yet.
 */
data class ChallengeTeamModel(
    val id: String? = null,
    val name: String? = null,
    val rank: Int? = null,
    val participantCount: Int? = null,
    val links: List<LinkModel>? = null
)
