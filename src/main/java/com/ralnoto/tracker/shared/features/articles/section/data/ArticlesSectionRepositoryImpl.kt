/*
 * Loads the article section by following hypermedia links: the API root gives the catalog root,
 * and a link on the catalog root gives the articles endpoint. The request runs through
 * CacheManager under the GET_ARTICLES rel, and the response is mapped into a
 * DomainModelCollection. The same parameter map goes to both the request and the cache call.
 */
package com.ralnoto.tracker.shared.features.articles.section.data

import app.domain.model.DomainModelCollection
import app.catalog.cache.NetworkLayerCacheRel
import app.network.client.RetrofitClientManager
import app.network.paging.findLinkHref
import com.ralnoto.tracker.legacy.analytics.CacheManager
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticleDomainModel
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticlesSectionRepository
import com.ralnoto.tracker.shared.network.models.ArticleModel
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.RootModel
import io.reactivex.Single

internal class ArticlesSectionRepositoryImpl : ArticlesSectionRepository {

    override fun getArticlesSection(limit: Int): Single<DomainModelCollection> {
        // The current UTC time is formatted once per call, so the request and the cache call get
        // the same creationDateBefore value.
        val parameters = hashMapOf(
            "limit" to limit.toString(),
            "creationDateBefore" to DateUtil.formatNowUtc().toString()
        )
        val articlesSingle = getCatalogRoot().flatMap {
            // The articles endpoint is not fixed; it is read from a link on the catalog root
            // returned by the previous step.
            val articlesHref = it.links?.findLinkHref("http://fenveria.com/rels#catblogs")
            RetrofitClientManager.getLegacyComponent().catalogService.getArticles(
                LinkUrl.toRelativeUrl(articlesHref),
                parameters
            )
        }
        // loadDefault works on an Observable, so the Single is converted to one and back again;
        // singleOrError fails if the stream emits no item or more than one.
        return CacheManager.instance.loadDefault(articlesSingle.toObservable(), NetworkLayerCacheRel.GET_ARTICLES, parameters)
            .singleOrError()
            .map { toDomainModel(it) }
    }

    private fun getCatalogRoot(): Single<CatalogRootModel> {
        // Makes two requests in sequence: the catalog root is requested only after the root
        // succeeds, and an error from either request ends the Single.
        return RetrofitClientManager.getLegacyComponent().rootService.getRoot(2).flatMap { root: RootModel ->
            RetrofitClientManager.getLegacyComponent().catalogService.getCatalogRoot(
                LinkUrl.toRelativeUrl(root.links?.findLinkHref("http://fenveria.com/rels#catalog"))
            )
        }
    }

    /**
     * Null data gives an empty collection and null entries are dropped; titleImageUri becomes
     * imageUri and articleUri becomes link.
     */
    private fun toDomainModel(model: CollectionModel<ArticleModel>): DomainModelCollection {
        return DomainModelCollection(model.data?.filterNotNull()?.map {
            ArticleDomainModel(it.titleImageUri, it.title, it.articleUri)
        } ?: emptyList())
    }
}
