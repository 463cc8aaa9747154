/*
 * Section item for one article, with nullable image, title and link fields.
 */
package com.ralnoto.tracker.shared.features.articles.model

import android.net.Uri
import sections.model.SectionItem

open class ArticleMedia(
        open val imageUri: Uri?,
        open val title: String?,
        open val link: String?
) : SectionItem
