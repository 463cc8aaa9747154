/*
 * Holds a single section key, the element type of AssetsPageModel.sections.
 */
package com.ralnoto.tracker.shared.common.sections.data.assets.models

data class AssetsSectionModel(val key: String)
