/*
 * Holds one blocked user's id, plus an avatar link and a name that may each be null.
 */
package com.ralnoto.tracker.shared.features.block.model

import app.domain.model.DomainModel

data class BlockedUserDomainModel(
    val id: String,
    val avatarHref: String?,
    val name: String?,
) : DomainModel
