package com.ralnoto.tracker.shared.features.messages.domain

import app.domain.model.DomainModel

/**
 * The user's current messages, in the order they are shown.
 */
data class MessageDomainCollection(
    val items: List<MessageDomainModel>
) : DomainModel
