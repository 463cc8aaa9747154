/*
 * Converts one domain model into a section item; null means no item.
 */
package com.ralnoto.tracker.shared.features.healthscore.sections

import app.domain.model.DomainModel
import sections.model.SectionItem

interface SubcategoryItemFactory {

    fun create(model: DomainModel): SectionItem?
}
