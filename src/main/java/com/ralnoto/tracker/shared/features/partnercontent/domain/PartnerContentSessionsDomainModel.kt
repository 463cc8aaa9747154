package com.ralnoto.tracker.shared.features.partnercontent.domain

import app.domain.model.DomainModel

/**
 * The sessions of a partner programme, in the order the programme lists them.
 */
data class PartnerContentSessionsDomainModel(
    val sessions: List<PartnerContentSessionDomainModel>
) : DomainModel
