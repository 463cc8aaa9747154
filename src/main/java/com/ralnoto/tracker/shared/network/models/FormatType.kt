package com.ralnoto.tracker.shared.network.models

/**
 * Format types of a medium; typeName is the value the API uses.
 */
enum class FormatType(val typeName: String) {
    IMAGE_TYPE("image"),
    THUMBNAIL("thumbnail")
}
