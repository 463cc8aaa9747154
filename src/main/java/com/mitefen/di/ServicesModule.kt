/*
 * Creates article-related services: a related-articles repository, a use case, a list item adapter
 * and two factories for subcategory items and rows. The class keeps no state and builds a new
 * instance on each call. Only the adapter and the item factory need inputs: theme, deep-link and
 * image-loading objects, or a Context.
 */
package com.mitefen.di

import android.content.Context
import com.mitefen.feature.articles.list.ArticlesListAdapter
import com.mitefen.feature.articles.list.ArticlesListModelMapper
import com.mitefen.feature.articles.provider.ArticlesCategoryProvider
import com.ralnoto.tracker.legacy.IntentResolver
import com.ralnoto.tracker.shared.features.summary.physical.domain.EmptyPrivacyPolicyProvider
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesRepository
import com.ralnoto.tracker.shared.features.healthscore.sections.ItemAdapter
import com.ralnoto.tracker.shared.features.healthscore.sections.NullArticleSectionMapper
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryItemFactory
import com.ralnoto.tracker.shared.features.healthscore.sections.SubcategoryRowFactory
import app.avatar.ImageLoader
import app.domain.model.DomainModel
import app.theme.ThemeManager
import app.domain.core.UseCase

class ServicesModule {

    fun provideFeedRepository(
    ): SeeRelatedArticlesRepository = ArticlesCategoryProvider()

    fun provideCache(): UseCase<DomainModel> = EmptyPrivacyPolicyProvider()

    /**
     * Returns an ItemAdapter, not an image loader. The ImageLoader is only one of its inputs and
     * is passed last.
     */
    fun provideImageLoader(
        brandManager: ThemeManager,
        deeplinkingResolver: IntentResolver,
        imageDownloadService: ImageLoader,
    ): ItemAdapter = ArticlesListAdapter(brandManager, deeplinkingResolver, imageDownloadService)

    fun provideSettingsStore(
        appContext: Context
    ): SubcategoryItemFactory = ArticlesListModelMapper(appContext)

    /**
     * Takes no arguments, unlike the item factory above, which needs a Context.
     */
    fun provideDefaultStore(
    ): SubcategoryRowFactory = NullArticleSectionMapper()

}
