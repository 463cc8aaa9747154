/*
 * Holds one user's earned time, postpone show time, hide count, tier and key.
 */
package com.ralnoto.tracker.shared.features.whatsnext.catalog

import app.domain.model.DomainModel

data class WhatsNextUserDomainModel(
    val id: String,
    val earnedTime: String?,
    val showTime: String?,
    val hideCount: Int?,
    val tier: Int,
    val key: String,
) : DomainModel
