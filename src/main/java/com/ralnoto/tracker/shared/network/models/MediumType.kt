package com.ralnoto.tracker.shared.network.models

/**
 * Medium types; typeName is the value the API uses in "types" filters.
 */
enum class MediumType(val typeName: String) {
    IMAGE_TYPE("image"),
    HEADER_TYPE("header"),
    PROFILE_TYPE("profile"),
    ASSET_ICON_TYPE("icon")
}
