package com.ralnoto.tracker.shared.network.models

/**
 * An outside service of the catalog that users can connect to.
 */
data class ServiceModel(
    val id: String? = null,
    val key: String? = null,
    val name: String? = null,
    val links: List<LinkModel>? = null
)
