package com.ralnoto.tracker.shared.network.models

/**
 * A reference to another resource by kind and id.
 */
data class ObjectModel(
    val id: String? = null,
    val kind: String? = null,
    val links: List<LinkModel>? = null
)
