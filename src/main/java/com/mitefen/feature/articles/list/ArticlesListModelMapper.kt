/*
 * Maps article domain models for the health-score article sections. ArticlesDomainModel becomes a
 * data-free ArticlesUiModel, and ArticlesTitleDomainModel becomes a TitleItem with the localized
 * articles title. Any other model goes to the parent's create, which may return null.
 */
package com.mitefen.feature.articles.list

import android.content.Context
import app.domain.model.DomainModel
import com.mitefen.R
import com.mitefen.feature.articles.domain.ArticlesDomainModel
import com.mitefen.feature.articles.domain.ArticlesTitleDomainModel
import com.mitefen.feature.articles.ui.ArticlesUiModel
import com.ralnoto.tracker.shared.features.healthscore.sections.ArticleSectionUiModelMapper
import sections.model.SectionItem
import sections.model.TitleItem

class ArticlesListModelMapper(appContext: Context) : ArticleSectionUiModelMapper(appContext) {
    override fun create(domainModel: DomainModel): SectionItem? {
        return when (domainModel) {
            is ArticlesDomainModel -> {
                ArticlesUiModel()
            }

            is ArticlesTitleDomainModel -> {
                // The string is resolved through the inherited context on every call, so it
                // reflects that context's locale.
                TitleItem(
                    context.getString(
                        R.string.articles_title
                    )
                )
            }

            else -> {
                super.create(domainModel)
            }
        }
    }
}
