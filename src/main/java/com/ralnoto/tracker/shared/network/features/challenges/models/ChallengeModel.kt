package com.ralnoto.tracker.shared.network.features.challenges.models

import com.ralnoto.tracker.shared.network.models.LinkModel
import com.ralnoto.tracker.shared.network.models.MediumModel

/**
 * A social challenge; endTime is an ISO 8601 string.
 */
data class ChallengeModel(
    val id: String,
    val name: String,
    val collection: String? = null,
    val endTime: String? = null,
    val hasTeams: Boolean? = null,
    val participantCount: Int? = null,
    val teamCount: Int? = null,
    val media: List<MediumModel>? = null,
    val links: List<LinkModel>? = null
)
