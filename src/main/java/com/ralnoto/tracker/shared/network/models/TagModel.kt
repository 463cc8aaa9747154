package com.ralnoto.tracker.shared.network.models

/**
 * A tag set on another resource, the tag's entity.
 */
data class TagModel(
    val id: String? = null,
    val entity: ObjectModel? = null,
    val links: List<LinkModel>? = null
)
