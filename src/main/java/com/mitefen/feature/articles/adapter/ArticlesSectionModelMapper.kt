/*
 * Maps article domain models to section items. ArticlesDomainModel becomes a data-free
 * ArticlesUiModel, and ArticlesTitleDomainModel becomes a TitleItem holding the localized articles
 * title. Any other model falls through to the parent mapper, whose result may be null.
 */
package com.mitefen.feature.articles.adapter

import android.content.Context
import app.domain.model.DomainModel
import com.mitefen.R
import com.mitefen.feature.articles.domain.ArticlesDomainModel
import com.mitefen.feature.articles.domain.ArticlesTitleDomainModel
import com.mitefen.feature.articles.ui.ArticlesUiModel
import com.ralnoto.tracker.shared.features.me.ui.DomainToUiMapper
import sections.model.SectionItem
import sections.model.TitleItem

class ArticlesSectionModelMapper(appContext: Context) :
    DomainToUiMapper(appContext) {
    override fun map(domainModel: DomainModel): SectionItem? {
        return when (domainModel) {
            is ArticlesDomainModel -> {
                // The item carries no fields; the adapters recognise it only by its type.
                ArticlesUiModel()
            }

            is ArticlesTitleDomainModel -> {
                // The title text is read from resources on each call, so it follows the context's
                // current locale.
                TitleItem(
                    appContext.getString(
                        R.string.articles_title
                    )
                )
            }

            else -> {
                super.map(domainModel)
            }
        }
    }
}
