package com.ralnoto.tracker.shared.features.whatsnew.data

/**
 * Holds the data for one what's-new message; key identifies its seen flag.
 */
data class WhatsNewMessageModel(
    val key: String,
    val assetUrl: String?,
    val title: String,
    val bodyText: String,
)
