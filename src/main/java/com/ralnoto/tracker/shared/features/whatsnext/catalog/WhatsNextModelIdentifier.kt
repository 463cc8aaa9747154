/*
 * Identifies a message by its catalog key and tier.
 */
package com.ralnoto.tracker.shared.features.whatsnext.catalog

data class WhatsNextModelIdentifier(
    val key: String,
    val tier: Int,
)
