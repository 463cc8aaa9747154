/*
 * Turns article-related domain models into section items. A card list becomes an article list, and
 * a related-articles model becomes an action that opens that article category. Any other model is
 * logged and returned as null.
 */
package com.ralnoto.tracker.shared.features.healthscore.sections

import android.content.Context
import android.net.Uri
import com.mitefen.R
import app.domain.model.DomainModel
import sections.model.ActionItem
import sections.model.SectionItem
import com.ralnoto.tracker.legacy.activities.articles.SingleArticleCategoryActivity
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.articles.section.domain.ArticleDomainModel
import com.ralnoto.tracker.shared.features.articles.section.domain.CardListModel
import com.ralnoto.tracker.shared.features.articles.model.ArticleList
import com.ralnoto.tracker.shared.features.articles.model.ArticleMedia
import com.ralnoto.tracker.shared.features.relatedarticles.model.SeeRelatedArticlesDomainModel

open class ArticleSectionUiModelMapper(val context: Context) : SubcategoryItemFactory {

    /**
     * A null result lets callers that use mapNotNull, as the view model does, skip unsupported
     * models.
     */
    override fun create(domainModel: DomainModel): SectionItem? = when (domainModel) {
        is CardListModel -> mapArticleCollection(domainModel)
        is SeeRelatedArticlesDomainModel -> ActionItem(
            context.getString(R.string.see_related_articles)
        ) {
            it.startActivity(
                SingleArticleCategoryActivity.createIntent(it, domainModel.articleCategoryType.value)
            )
        }
        else -> {
            ErrorReporter.logDebug("Invalid articles section domain model: $domainModel")
            null
        }
    }

    /**
     * Items that are not ArticleDomainModel are dropped. A missing image URI string stays null
     * rather than being parsed.
     */
    private fun mapArticleCollection(model: CardListModel): SectionItem = ArticleList(model.items.mapNotNull {
        when (it) {
            is ArticleDomainModel -> ArticleMedia(it.imageUri?.let { uri -> Uri.parse(uri) }, it.title, it.link)
            else -> null
        }
    })
}
