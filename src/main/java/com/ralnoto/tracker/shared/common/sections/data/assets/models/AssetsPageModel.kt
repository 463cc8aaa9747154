/*
 * Holds a page's id, kind, key and an optional list of section models.
 */
package com.ralnoto.tracker.shared.common.sections.data.assets.models

data class AssetsPageModel(
    val id: String,
    val kind: String,
    val key: String,
    val sections: List<AssetsSectionModel>?,
)
