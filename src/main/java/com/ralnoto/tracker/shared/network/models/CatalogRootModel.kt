package com.ralnoto.tracker.shared.network.models

/**
 * The catalog root; its links lead to the catalog collections.
 */
data class CatalogRootModel(
    val links: List<LinkModel>? = null
)
