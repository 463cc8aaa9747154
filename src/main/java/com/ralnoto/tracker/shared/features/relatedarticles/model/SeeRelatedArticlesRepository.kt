/*
 * Declared as a parameterized use case that maps a WellbeingCategory to a DomainModelCollection,
 * and it adds no members of its own.
 */
package com.ralnoto.tracker.shared.features.relatedarticles.model

import app.domain.core.ParameterizedUseCase
import app.domain.model.DomainModelCollection
import com.ralnoto.tracker.shared.features.articles.section.domain.WellbeingCategory

interface SeeRelatedArticlesRepository : ParameterizedUseCase<WellbeingCategory, DomainModelCollection>
