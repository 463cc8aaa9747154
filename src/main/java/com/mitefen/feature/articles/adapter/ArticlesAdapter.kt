/*
 * Adds an articles row to the parent me-section adapter, and every other item keeps the parent's
 * handling. Creation and binding must agree. onCreateViewHolder turns a view type back into an
 * item to choose ArticlesViewHolder. onBindViewHolder binds only when the item at that position is
 * an ArticlesUiModel.
 */
package com.mitefen.feature.articles.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.avatar.ImageLoader
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.core.classHash
import com.mitefen.feature.articles.holder.ArticlesViewHolder
import com.mitefen.feature.articles.ui.ArticlesUiModel
import com.ralnoto.tracker.legacy.IntentResolver
import com.ralnoto.tracker.shared.features.me.ui.MeItemAdapter

class ArticlesAdapter(
    imageDownloadService: ImageLoader,
    deeplinkingResolver: IntentResolver,
    brandManager: ThemeManager
) : MeItemAdapter(
    imageDownloadService,
    deeplinkingResolver,
    brandManager
) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // If the holder is not an ArticlesViewHolder, the as? cast gives null and the item is left
        // unbound rather than throwing.
        if (item is ArticlesUiModel) {
            (holder as? ArticlesViewHolder)?.bindArticles(
                chubbArticlesSectionUiModel = item
            )
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    // View types are the class hashes of the items
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The first item whose classHash equals viewType decides the holder. When nothing matches,
        // find returns null and the else branch lets the parent create the holder.
        return when (items.find { it.classHash == viewType }) {
            is ArticlesUiModel -> ArticlesViewHolder.create(viewGroup)
            else -> super.onCreateViewHolder(viewGroup, viewType)
        }
    }
}
