/*
 * Holds one session of a partner program; contentUri is the resolved catalog link, and may be
 * empty.
 */
package com.ralnoto.tracker.shared.features.partnercontent.domain

import app.domain.model.DomainModel

data class PartnerContentSessionDomainModel(
    val id: String,
    val name: String,
    val description: String?,
    val imageUri: String?,
    val contentUri: String?,
    val icon: String?,
) : DomainModel
