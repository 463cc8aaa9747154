/*
 * Answers related-articles requests for a wellbeing category with the same title-plus-articles
 * pair that ArticlesDomainModelProvider emits. invoke delegates to createCategoryModels, which
 * builds a new collection on each call.
 */
package com.mitefen.feature.articles.provider

import app.domain.model.DomainModelCollection
import com.mitefen.feature.articles.domain.ArticlesDomainModel
import com.mitefen.feature.articles.domain.ArticlesTitleDomainModel
import com.ralnoto.tracker.shared.features.articles.section.domain.WellbeingCategory
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository
import io.reactivex.Observable

class ArticlesCategoryProvider : SeeRelatedArticlesRepository {
    fun createCategoryModels(categoryType: WellbeingCategory): Observable<DomainModelCollection> {
        val domainModels = DomainModelCollection(
            listOf(
                ArticlesTitleDomainModel(),
                ArticlesDomainModel()
            )
        )
        // The Observable emits the one collection and then completes.
        return Observable.just(domainModels)
    }

    override fun invoke(categoryType: WellbeingCategory): Observable<DomainModelCollection> {
        return createCategoryModels(categoryType)
    }
}
