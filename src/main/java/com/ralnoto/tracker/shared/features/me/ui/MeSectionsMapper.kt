/*
 * Contract for turning a domain model into a list section, or null.
 */
package com.ralnoto.tracker.shared.features.me.ui

import app.domain.model.DomainModel
import sections.model.SectionItem

interface MeSectionsMapper {
    fun map(domainModel: DomainModel): SectionItem?
}
