/*
 * Builds the article section for a page. It requests one article and, when one arrives, places it
 * between a title marker and a see-all marker. An empty result or an error gives an empty
 * collection rather than failing, and disposing the stream cancels the repository.
 */
package com.ralnoto.tracker.shared.features.articles.section.domain

import app.domain.model.DomainModelCollection
import app.domain.repository.PageSectionUseCase
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.Observable

/**
 * Loads up article section
 */
class ArticlesSectionUseCase(
    private val repository: ArticlesSectionRepository,
) : PageSectionUseCase {

    override fun invoke(): Observable<DomainModelCollection> {
        return repository.getArticlesSection(1)
            .filter { it.items.isNotEmpty() }
            .flatMapObservable {
                Observable.just(
                    DomainModelCollection(
                        listOf(ArticlesTitleDomainModel())
                            .plus(CardListModel(it.items))
                            .plus(SeeAllArticlesDomainModel())
                    )
                )
            }
            .onErrorResumeNext { e: Throwable ->
                ErrorReporter.logException(e)
                // Errors are logged and replaced with an empty collection; results removed by the
                // filter become a default-constructed DomainModelCollection.
                Observable.just(DomainModelCollection(emptyList()))
            }.defaultIfEmpty(DomainModelCollection())
            .doOnDispose { repository.cancel() }
    }

    companion object {
    }
}
