/*
 * Domain model that wraps a single WellbeingCategory value for the related-articles feature.
 */
package com.ralnoto.tracker.shared.features.relatedarticles.model

import app.domain.model.DomainModel
import com.ralnoto.tracker.shared.features.articles.section.domain.WellbeingCategory

data class SeeRelatedArticlesDomainModel(
    val articleCategoryType: WellbeingCategory
) : DomainModel
