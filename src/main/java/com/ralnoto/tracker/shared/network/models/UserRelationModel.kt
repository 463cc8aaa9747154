package com.ralnoto.tracker.shared.network.models

/**
 * A relation of the user to another user, such as a block.
 */
data class UserRelationModel(
    val id: String? = null,
    val kind: String? = null,
    val `object`: ObjectModel? = null,
    val links: List<LinkModel>? = null
)
