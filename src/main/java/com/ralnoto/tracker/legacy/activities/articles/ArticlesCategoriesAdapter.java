package com.ralnoto.tracker.legacy.activities.articles;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.model.beans.ArticleTheme;

import java.util.List;

/**
 * The articles screen: the newest articles in a looping carousel on top, then one row per theme
 * that opens that theme's articles. The carousel starts on the page saved from the last visit.
 */
class ArticlesCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CAROUSEL = 0;
    private static final int TYPE_THEME = 1;
    // The same pace as the other auto-scrolling pager of the app.
    private static final long AUTO_SCROLL_DELAY = 6000;

    private final List<Article> articles;
    private final List<ArticleTheme> themes;
    private final long savedPosition;
    private ArticlesCarousel carousel;

    ArticlesCategoriesAdapter(List<Article> articles, List<ArticleTheme> themes, long savedPosition) {
        this.articles = articles;
        this.themes = themes;
        this.savedPosition = savedPosition;
    }

    /**
     * The carousel's current page, or the page it was given while it has not been created.
     */
    long getSavedPosition() {
        return carousel != null ? carousel.getCurrentPage() : savedPosition;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAROUSEL : TYPE_THEME;
    }

    @Override
    public int getItemCount() {
        return 1 + themes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAROUSEL) {
            ArticlesCarousel view = new ArticlesCarousel(parent.getContext(), null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.single_text_view, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // The carousel is filled once; it keeps its pages while it stays on screen.
            if (carousel != holder.itemView) {
                long page = getSavedPosition();
                carousel = (ArticlesCarousel) holder.itemView;
                carousel.setArticles(articles, AUTO_SCROLL_DELAY);
                carousel.setCurrentPage(page);
            }
            return;
        }
        ArticleTheme theme = themes.get(position - 1);
        TextView view = (TextView) holder.itemView;
        view.setText(theme.getName());
        view.setOnClickListener(v -> SingleArticleCategoryActivity.start(v.getContext(), theme.getKey(), theme.getName()));
    }
}
