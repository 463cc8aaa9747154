/*
 * Holds one catalog entry's display text, icon link, action, key and tier.
 */
package com.ralnoto.tracker.shared.features.whatsnext.catalog

import app.domain.model.DomainModel

data class WhatsNextCatalogDomainModel(
    val title: String,
    val description: String,
    val iconHref: String,
    val action: String,
    val key: String,
    val tier: Int,
) : DomainModel
