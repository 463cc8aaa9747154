/*
 * Supplies the fixed content of the articles page section: a title model followed by the articles
 * model.
 */
package com.mitefen.feature.articles.domain

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import io.reactivex.Observable

class ArticlesDomainModelProvider : PageSectionUseCase {
    override fun invoke(): Observable<DomainModelCollection> {
        val domainModelCollection = DomainModelCollection(
            listOf(
                ArticlesTitleDomainModel(),
                ArticlesDomainModel()
            )
        )
        // Observable.just emits this one collection and then completes. Each invoke builds a fresh
        // two-item list.
        return Observable.just(domainModelCollection)
    }
}
