/*
 * Converts domain messages into UI models by copying the key, title and body unchanged and adding
 * a bundled drawable chosen by the key.
 */
package com.ralnoto.tracker.shared.features.whatsNew.ui

import androidx.annotation.DrawableRes
import com.mitefen.R
import com.ralnoto.tracker.shared.features.whatsnew.domain.WhatsNewMessageDomainModel

object WhatsNewMessageMapper {
    @DrawableRes
    private fun drawableIdFor(key: String): Int? {
        // Only the six listed keys map to an image. Any other key yields null, which the activity
        // replaces with a default picture.
        return when (key) {
            "whats_new_message_1" -> R.drawable.img_whats_new_1
            "whats_new_message_2" -> R.drawable.img_whats_new_2
            "whats_new_message_3" -> R.drawable.img_whats_new_3
            "whats_new_message_4" -> R.drawable.img_whats_new_4
            "whats_new_message_5" -> R.drawable.img_whats_new_5
            "whats_new_message_6" -> R.drawable.img_whats_new_6
            else -> null
        }
    }

    fun toUiModel(domainModel: WhatsNewMessageDomainModel): WhatsNewMessageUiModel {
        return WhatsNewMessageUiModel(
            key = domainModel.key,
            drawableId = drawableIdFor(domainModel.key),
            title = domainModel.title,
            bodyText = domainModel.bodyText
        )
    }
}
