package com.ralnoto.tracker.shared.network.models

/**
 * A catalog asset, found by its key, with its media.
 */
data class AssetModel(
    val id: String? = null,
    val key: String? = null,
    val media: List<MediumModel?>? = null,
    val links: List<LinkModel>? = null
)
