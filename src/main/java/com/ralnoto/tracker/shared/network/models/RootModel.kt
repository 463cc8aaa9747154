package com.ralnoto.tracker.shared.network.models

/**
 * The API root; its links lead to every other resource.
 */
data class RootModel(
    val links: List<LinkModel>? = null
)
