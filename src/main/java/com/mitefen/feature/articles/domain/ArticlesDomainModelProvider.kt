package com.mitefen.feature.articles.domain

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import f.b.p

/**
 * The title model is listed before the articles model, so the title comes first in the section.
 */
class ArticlesDomainModelProvider : PageSectionUseCase {
    override fun invoke(): p<DomainModelCollection> {
        val domainModelCollection = DomainModelCollection(
            listOf(
                ArticlesTitleDomainModel(),
                ArticlesDomainModel()
            )
        )
        return p.just(domainModelCollection)
    }
}
