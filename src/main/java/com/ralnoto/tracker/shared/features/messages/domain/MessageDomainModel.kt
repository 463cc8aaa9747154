/*
 * Holds one message's fields as a DomainModel, all nullable; only order can be reassigned, and
 * seen defaults to null.
 */
package com.ralnoto.tracker.shared.features.messages.domain

import app.domain.model.DomainModel

data class MessageDomainModel(
        val id: String?,
        val iconLink: String?,
        val title: String?,
        val description: String?,
        val time: String?,
        val inheritedTime: String?,
        var order: Long?,
        val imageUri: String?,
        val seen: Boolean? = null
) : DomainModel
