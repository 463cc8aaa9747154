/*
 * One catalog message, found by key, with its texts, importance and the categories and
 * subcategories it is filed under.
 */
package com.ralnoto.tracker.shared.network.models

data class CatalogMessageModel(
    val id: String? = null,
    val key: String? = null,
    val title: String? = null,
    val body: String? = null,
    val lead: String? = null,
    val href: String? = null,
    val importance: Double? = null,
    val categories: List<String>? = null,
    val subcategories: List<String>? = null,
    val links: List<LinkModel>? = null
)
