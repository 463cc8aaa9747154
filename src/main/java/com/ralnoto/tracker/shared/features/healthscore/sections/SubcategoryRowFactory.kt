/*
 * Same contract as SubcategoryItemFactory: one domain model in, optional section item out.
 */
package com.ralnoto.tracker.shared.features.healthscore.sections

import app.domain.model.DomainModel
import sections.model.SectionItem

interface SubcategoryRowFactory {

    fun create(model: DomainModel): SectionItem?
}
