/*
 * Shows the articles section row and opens the articles link when it is tapped. create inflates
 * the row layout. bindArticles installs a click listener that calls openArticles. openArticles
 * opens the link through CustomTabsLinkOpener, using the row's own context.
 */
package com.mitefen.feature.articles.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.mitefen.feature.articles.ui.ArticlesUiModel
import com.ralnoto.tracker.legacy.vendor.CustomTabsLinkOpener
import com.ralnoto.tracker.shared.common.ui.Action

class ArticlesViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    companion object {
        /**
         * Inflating with the parent but attachToRoot false keeps the parent's layout params while
         * leaving it to RecyclerView to add the view.
         */
        fun create(parent: ViewGroup): ArticlesViewHolder {
            return ArticlesViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.chubb_article_section_layout,
                        parent,
                        false
                    )
            )
        }

        private fun openArticles(articlesViewHolder: ArticlesViewHolder, view: View) {
            CustomTabsLinkOpener.create().open(
                articlesViewHolder.itemView.context
            )
        }
    }

    fun bindArticles(chubbArticlesSectionUiModel: ArticlesUiModel) {
        // Each bind replaces any listener set for a previously bound item; the model's contents
        // are not read.
        itemView.setOnClickListener { openArticles(this, it) }
    }

}
