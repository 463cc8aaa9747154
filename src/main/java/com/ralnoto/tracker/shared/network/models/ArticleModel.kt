package com.ralnoto.tracker.shared.network.models

/**
 * A blog article of the catalog: its title, title image and where to read it.
 */
data class ArticleModel(
    val id: String? = null,
    val title: String? = null,
    val titleImageUri: String? = null,
    val articleUri: String? = null,
    val links: List<LinkModel>? = null
)
