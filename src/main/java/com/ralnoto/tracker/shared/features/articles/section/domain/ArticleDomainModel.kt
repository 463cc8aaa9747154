/*
 * Holds one article's image address, title and link, each of which may be null.
 */
package com.ralnoto.tracker.shared.features.articles.section.domain

import app.domain.model.DomainModel

data class ArticleDomainModel(
    val imageUri: String?,
    val title: String?,
    val link: String?
) : DomainModel
