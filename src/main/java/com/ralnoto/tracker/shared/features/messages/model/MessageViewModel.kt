package com.ralnoto.tracker.shared.features.messages.model

import android.net.Uri

/**
 * One message as a screen shows it; every field may be null.
 */
data class MessageViewModel(
    val id: String?,
    val iconLink: String?,
    val title: String?,
    val description: String?,
    val imageUri: Uri?
)
