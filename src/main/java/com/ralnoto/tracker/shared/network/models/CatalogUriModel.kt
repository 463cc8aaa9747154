package com.ralnoto.tracker.shared.network.models

/**
 * A named uri of the catalog, looked up by name.
 */
data class CatalogUriModel(
    val id: String? = null,
    val name: String? = null,
    val uri: String? = null,
    val links: List<LinkModel>? = null
)
