/*
 * Shows articles as looping, auto-scrolling pages in a ViewPager with a page indicator.
 * setArticles creates and binds one ArticleCardViewHolder per article. When there are two or more
 * articles it adds extra copies at both ends, then hands LoopPagerAutoScroll the page count
 * without those copies. The inner adapter keeps the holders in a list and attaches or detaches
 * their prebuilt views as the pager asks. When a page is destroyed it cancels the Picasso request
 * tagged with that holder's key. The auto-scroller is created once and stopped when the view
 * leaves the window.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;

import com.ralnoto.tracker.legacy.LayoutIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.databinding.PagerBinding;
import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.utils.DisplayHelper;
import com.ralnoto.tracker.legacy.view.viewpager.LoopPagerAutoScroll;

import java.util.ArrayList;
import java.util.List;

public class ArticlesCarousel extends LinearLayout {
    private PagerBinding binding;
    private CarouselPagerAdapter adapter = new CarouselPagerAdapter();
    private LoopPagerAutoScroll autoScroller;
    private LayoutInflater inflater;

    public ArticlesCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // Inflates the layout attached to this view; the pager and indicator come from the
        // binding, and from here on the indicator follows the pager.
        binding = DataBindingUtil.inflate(inflater, LayoutIds.articles_carousel, this, true);
        binding.pager.setAdapter(adapter);
        binding.indicator.setViewPager(binding.pager);
    }

    /**
     * Adds a copy of the first article at the end and a copy of the last article at the start,
     * so the pager can loop around.
     */
    private void addWrapAroundPages(List<Article> translatedArticles) {
        // With one article or none, no copies are added. Example for articles A, B, C: the items
        // become C, A, B, C, A.
        if(translatedArticles.size() > 1) {
            // Index of the last article; it is also the position that the copy of the first
            // article is bound with.
            int finalI = translatedArticles.size() - 1;
            final ArticleCardViewHolder wrapperFirstViewHolder =
                    new ArticleCardViewHolder(inflater.inflate(LayoutIds.article_card_item, binding.pager, false), "CAROUSEL_IMAGE_LOAD_TAG");
            wrapperFirstViewHolder.bind(translatedArticles.get(0), finalI);
            // When the items hold only this call's articles, index size is the end of the list.
            // The start copy is inserted after this, so the index has not yet shifted.
            adapter.insertItem(translatedArticles.size(), wrapperFirstViewHolder);

            final ArticleCardViewHolder wrapperLastViewHolder = new ArticleCardViewHolder(inflater.inflate(LayoutIds.article_card_item, binding.pager, false), "CAROUSEL_IMAGE_LOAD_TAG");
            wrapperLastViewHolder.bind(translatedArticles.get(finalI), 0);
            adapter.insertItem(0, wrapperLastViewHolder);
        }
    }

    public void setArticles(List<Article> translatedArticles, long autoScrollDelay) {
        for (int i = 0; i < translatedArticles.size(); i++) {
            ArticleCardViewHolder articleCardViewHolder = new ArticleCardViewHolder(
                inflater.inflate(LayoutIds.article_card_item, binding.pager, false), "CAROUSEL_IMAGE_LOAD_TAG");
            articleCardViewHolder.bind(translatedArticles.get(i), i);

            adapter.insertItem(i, articleCardViewHolder);
        }
        addWrapAroundPages(translatedArticles);

        // The pager reads the new item count only after this notification.
        adapter.notifyDataSetChanged();
        // Reused on later calls, so the delay given on the first call stays in effect.
        if (autoScroller == null) {
            autoScroller = new LoopPagerAutoScroll(binding.pager, (int) autoScrollDelay);
        }
        // Subtracts the two wrap-around copies when they were added. Example: three articles give 5 - 2 = 3.
        autoScroller.start(binding.pager, adapter.getCount() - (translatedArticles.size() > 1 ? 2 : 0), new DisplayHelper(getContext()).getScreenWidth());
    }

    int getCurrentPage() {
        return binding.pager.getCurrentItem();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoScroller != null) {
            autoScroller.stop();
        }
    }

    public void setCurrentPage(long page) {
        binding.pager.setCurrentItem((int) page);
    }

    /**
     * Each page is a whole prebuilt view owned by a holder; the adapter only attaches and detaches
     * those views.
     */
    private class CarouselPagerAdapter extends PagerAdapter {

        List<ArticleCardViewHolder> items = new ArrayList<>();

        void insertItem(int position, ArticleCardViewHolder holder) {
            items.add(position, holder);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ArticleCardViewHolder articleCardViewHolder = items.get(position);
            // Cancels any image load still tagged with this holder's key, since its view is
            // leaving the pager.
            TrackerApplication.getInstance().getPicasso().cancelTag(articleCardViewHolder.getImageCacheKey());
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = items.get(position).itemView;
            container.addView(view, 0);
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells ViewPager that every page has changed, so notifyDataSetChanged
            // rebuilds all pages.
            return POSITION_NONE;
        }
    }
}
