/*
 * Binds one Article to a card view used both in lists and in a pager. It loads the title image
 * through ImageLoaderUtils, fills the title and category text, and opens the article's URI in a
 * custom tab when the card is tapped. The constructor looks up the child views once and tints the
 * icon. bind stores the position, which getImageCacheKey joins with the prefix to tag the image
 * load. setCompactMode must be called before bind to take effect, since bind reads the flag.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ImageLoaderUtils;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;
import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.model.beans.ArticleCategory;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

import java.util.Collections;
import java.util.List;

class ArticleCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Joined with the bound position to form the image tag; for example prefix
     * "CAROUSEL_IMAGE_LOAD_TAG" and position 3 give "CAROUSEL_IMAGE_LOAD_TAG3".
     */
    private final String cacheKeyPrefix;
    private int position;
    /**
     * When true, bind writes only the title, into categoryView, and leaves titleView alone and the
     * categories unread; once set it stays set for this holder.
     */
    private boolean compactMode;
    private TextView titleView;
    private TextView categoryView;
    private LinearLayout cardLayout;
    private ImageView imageView;

    ArticleCardViewHolder(View itemView, String cacheKeyPrefix) {
        super(itemView);
        this.categoryView = itemView.findViewById(ViewIds.article_category);
        this.imageView = itemView.findViewById(ViewIds.article_image);
        this.titleView = itemView.findViewById(ViewIds.article_title);
        this.cardLayout = itemView.findViewById(ViewIds.article_card_layout);
        FenveriaImageView fenveriaImageView = itemView.findViewById(ViewIds.article_icon);
        fenveriaImageView.setImageTint(ColorIds.article_icon_tint);
        this.cacheKeyPrefix = cacheKeyPrefix;
        // The overlay keeps its space but is not drawn.
        ViewUtils.setVisibilityAll(View.INVISIBLE, itemView.findViewById(ViewIds.article_overlay));
    }

    private void openArticle(Article article, View view) {
        CustomTabsHelper.openUrl(cardLayout.getContext(), article.getArticleUri());
    }

    String getImageCacheKey() {
        return cacheKeyPrefix + position;
    }

    void setCompactMode() {
        this.compactMode = true;
    }

    void bind(@NonNull final Article article, int position) {
        this.position = position;
        // Without an image URI the drawable is cleared, so a reused card does not keep the
        // previous article's picture.
        if (!TextUtils.isEmpty(article.getTitleImageUri())) {
            ImageLoaderUtils.loadPicassoImage(imageView, article.getTitleImageUri(), getImageCacheKey(), null, true);
        } else {
            imageView.setImageDrawable(null);
        }

        // Set before the text steps, so an exception there is only logged.
        this.cardLayout.setOnClickListener(v -> openArticle(article, v));
        try {
            if (compactMode) {
                // Html.fromHtml turns the title's markup into plain text before the markdown
                // helper renders it.
                MarkdownHelper.setMarkdownText(categoryView, Html.fromHtml(article.getTitle()).toString());
            } else {
                MarkdownHelper.setMarkdownText(titleView, Html.fromHtml(article.getTitle()).toString());
                List<ArticleCategory> categories = article.getCategories();
                if (categories != null && categories.size() > 0) {
                    // Sorts the article's own category list in place by ArticleCategory's natural
                    // order, so the category shown is the first one after sorting.
                    Collections.sort(categories);
                    MarkdownHelper.setMarkdownText(categoryView, categories.get(0).getName());
                } else {
                    // Clearing the text keeps a reused holder from showing an older article's
                    // category.
                    categoryView.setText("");
                }
            }
        } catch (Exception e) {
            ErrorReporter.logThrowable("ArticleCardViewHolder", e);

        }
    }
}
