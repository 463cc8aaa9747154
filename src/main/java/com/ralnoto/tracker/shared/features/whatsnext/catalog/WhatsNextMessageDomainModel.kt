/*
 * Pairs a catalog entry with the user's optional progress for one message.
 */
package com.ralnoto.tracker.shared.features.whatsnext.catalog

import app.domain.model.DomainModel

data class WhatsNextMessageDomainModel(
    val catalogAchievement: WhatsNextCatalogDomainModel,
    val userAchievement: WhatsNextUserDomainModel?,
) : DomainModel
