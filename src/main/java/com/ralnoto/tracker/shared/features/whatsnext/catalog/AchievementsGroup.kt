package com.ralnoto.tracker.shared.features.whatsnext.catalog

import app.domain.model.DomainModel

/**
 * The what's-next messages shown together, in display order.
 */
data class AchievementsGroup(
    val items: List<WhatsNextMessageDomainModel>
) : DomainModel
