/*
 * Maps every domain model to no section item, so no rows appear.
 */
package com.ralnoto.tracker.shared.features.healthscore.sections

import app.domain.model.DomainModel
import sections.model.SectionItem

class NullArticleSectionMapper : SubcategoryRowFactory {
    override fun create(model: DomainModel): SectionItem? = null
}
