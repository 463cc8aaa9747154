/*
 * Maps a network MessageModel to a domain model with a separately resolved image URI, and a domain
 * model to a UI model, parsing that URI string into an Android Uri.
 */
package com.ralnoto.tracker.shared.features.messages

import android.net.Uri
import com.ralnoto.tracker.shared.features.messages.domain.MessageDomainModel
import com.ralnoto.tracker.shared.features.dashboard.messages.ui.model.MessageUiModel
import com.ralnoto.tracker.shared.network.models.MessageModel

/**
 * The network body becomes description, and imageUri is supplied by the caller; null means no
 * image.
 */
fun MessageModel.toDomainModel(imageUri: String?) = MessageDomainModel(
    id = id,
    iconLink = icon,
    title = title,
    description = body,
    time = time,
    inheritedTime = inheritedTime,
    order = order,
    imageUri = imageUri
)

/**
 * A null imageUri gives a null image instead of being parsed.
 */
fun MessageDomainModel.toViewModel() = MessageUiModel(
    messageApiId = id,
    icon = iconLink,
    title = title,
    body = description,
    image = imageUri?.let(Uri::parse)
)
