/*
 * Adds an articles row to the health-score section item adapter, and every other item keeps the
 * parent's handling. The two overrides must agree. onCreateViewHolder turns a view type back into
 * an item to choose ArticlesViewHolder. onBindViewHolder binds only items that are
 * ArticlesUiModel.
 */
package com.mitefen.feature.articles.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.avatar.ImageLoader
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.core.classHash
import com.mitefen.feature.articles.holder.ArticlesViewHolder
import com.mitefen.feature.articles.ui.ArticlesUiModel
import com.ralnoto.tracker.legacy.IntentResolver
import com.ralnoto.tracker.shared.features.healthscore.sections.ItemAdapter

class ArticlesListAdapter(
    brandManager: ThemeManager,
    deeplinkingResolver: IntentResolver,
    imageDownloadService: ImageLoader
) : ItemAdapter(
    brandManager = brandManager,
    deeplinkingResolver = deeplinkingResolver,
    imageDownloadService = imageDownloadService
) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val articlesItem = items[position]
        // A holder that is not an ArticlesViewHolder makes the as? cast yield null, so the row
        // stays unbound instead of throwing.
        if (articlesItem is ArticlesUiModel) {
            (holder as? ArticlesViewHolder)?.bindArticles(
                chubbArticlesSectionUiModel = articlesItem
            )
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    // View types are the class hashes of the items
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The first item whose classHash equals viewType decides the holder. With no match, find
        // returns null and the parent creates it.
        return when (items.find { it.classHash == viewType }) {
            is ArticlesUiModel -> ArticlesViewHolder.create(viewGroup)
            else -> super.onCreateViewHolder(viewGroup, viewType)
        }
    }
}
