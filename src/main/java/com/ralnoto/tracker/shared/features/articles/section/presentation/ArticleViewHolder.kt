/*
 * Shows one article card in a RecyclerView. create inflates the item layout. bind fills the title,
 * the click handler and the image from the first article in the list. The image subscription is
 * kept so that a later bind or onAction can cancel a load that is still running.
 */
package com.ralnoto.tracker.shared.features.articles.section.presentation

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.avatar.ImageLoader
import app.avatar.ImageTransform
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.articles.model.ArticleList
import io.reactivex.disposables.Disposable

class ArticleViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {

    /**
     * Holds the current image-load subscription; it stays null until the first bind that has an
     * article.
     */
    private var disposable: Disposable? = null

    companion object FACTORY {
        fun create(parent: ViewGroup): ArticleViewHolder {
            return LayoutInflater.from(parent.context)
                .inflate(R.layout.article_section_item_layout, parent, false)
                .let { ArticleViewHolder(it) }
        }
    }

    /**
     * Cancels any running image load; the reference is kept, so disposing it again later does
     * nothing.
     */
    override fun onAction() {
        disposable?.dispose()
    }

    fun bind(articlesUiModel: ArticleList, imageLoader: ImageLoader) {
        // Only the first article is shown; an empty list leaves the recycled view showing whatever
        // an earlier bind set.
        val firstArticle = articlesUiModel.articles.firstOrNull()
        firstArticle?.let {
            itemView.setOnClickListener { _ ->
                CustomTabsHelper.openUrl(itemView.context, it.link)
            }
            itemView.findViewById<TextView>(R.id.article_title).text = it.title
            // Disposes the earlier load first, so that a slow old load cannot replace the new
            // image on a reused holder.
            disposable?.dispose()
            // Load errors are logged instead of reaching the subscriber unhandled.
            disposable = imageLoader.loadImage(
                itemView.context,
                Uri.parse(it.imageUri.toString()),
                transformation = ImageTransform.NONE
            ).subscribe(itemView.findViewById<ImageView>(R.id.article_image)::setImageDrawable,
                { ErrorReporter.logException(it) })

        }
    }
}
