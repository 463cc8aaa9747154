/*
 * Pairs a section type with the editable items that the mappers list for it.
 */
package com.ralnoto.tracker.shared.features.bodyvalues.model

import app.domain.model.DomainModel

data class BodyTitleDomainModel(
    val contentType: TitleTypeDomainModel,
    val itemsToAdd: List<TitleEditableItemsDomainModel>
) : DomainModel
