package com.ralnoto.tracker.shared.features.articles.section.domain

import app.domain.model.DomainModel

/**
 * The article cards of a section, in the order the repository returned them.
 */
data class CardListModel(
    val items: List<DomainModel>
) : DomainModel
