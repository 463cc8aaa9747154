package com.fenveria.model

/**
 * The API root: versions, settings and the links to every other resource.
 */
data class Root(
    val api: Api,
    val custom: Custom,
    val links: List<Link>,
    val platform: Platform,
    val configuration: Configuration
)
