package com.ralnoto.tracker.shared.network.models

/**
 * The user or group a resource belongs to.
 */
data class SubjectModel(
    val id: String? = null,
    val kind: String? = null,
    val links: List<LinkModel>? = null
)
