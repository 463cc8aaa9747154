package com.ralnoto.tracker.shared.features.articles.section.domain

import app.domain.core.Cancellable
import app.domain.model.DomainModelCollection
import io.reactivex.Single

/**
 * Being Cancellable lets the use case call cancel() when its stream is disposed.
 */
interface ArticlesSectionRepository : Cancellable {

    /**
     * Loads article section.
     * @param limit the maximal number of articles to request
     */
    fun getArticlesSection(limit: Int): Single<DomainModelCollection>

}
