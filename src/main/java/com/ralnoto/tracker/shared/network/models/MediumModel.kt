package com.ralnoto.tracker.shared.network.models

/**
 * A medium (image, header, profile picture, ...) with its formats; modificationTime is an ISO
 * 8601 string, so the latest sorts last.
 */
data class MediumModel(
    val id: String? = null,
    val type: String? = null,
    val time: String? = null,
    val modificationTime: String? = null,
    val formats: List<FormatModel?>? = null,
    val links: List<LinkModel>? = null
)
