/*
 * Holds one achievement card's data: identifier, close-button icon resource, icon image address,
 * texts, and callbacks for closing and tapping the card.
 */
package com.ralnoto.tracker.shared.features.whatsnext

import android.net.Uri
import android.view.View
import androidx.annotation.DrawableRes
import com.ralnoto.tracker.shared.features.whatsnext.catalog.WhatsNextModelIdentifier

class Achievement(val identifier: WhatsNextModelIdentifier,
    @DrawableRes val iconRes: Int,
    val onAchievementClosed: () -> Unit,
    val iconUri: Uri,
    val title: String,
    val subtitle: String?,
    private val caption: String?,
    val onMessageClick: (View) -> Unit)
