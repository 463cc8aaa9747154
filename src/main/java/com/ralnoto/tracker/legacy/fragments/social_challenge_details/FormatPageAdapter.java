/*
 * Splits a flat list of Format photos into pages of photosPerPage slots for a looping pager. The
 * page count handed to the superclass comes from PageMath.countPages at construction. createView
 * inflates a page layout holding three ImageViews, fills that page's slots from getFormatsForPage
 * and loads each image with rounded corners. Clicks on any filled slot go to the single listener
 * set through setItemClickListener.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ui.widgets.pager.math.PageMath;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.view.pager.LoopingPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Pages through challenge photos, showing a fixed number of photos on each page.
 */
public class FormatPageAdapter extends LoopingPagerAdapter<View> {
    private int photosPerPage;
    private List<Format> formats;
    private View.OnClickListener itemClickListener;

    public FormatPageAdapter(@NonNull Context context, List<Format> photos, int photosPerPage) {
        super(context, PageMath.countPages(photos.size(), photosPerPage));
        this.photosPerPage = photosPerPage;
        formats = photos;
    }

    /**
     * Returns exactly photosPerPage entries, padding past the end of the list with null. With
     * seven formats and three per page, page 2 covers indices 6, 7 and 8; only index 6 exists, so
     * the result is [format6, null, null].
     */
    private List<Format> getFormatsForPage(int pageIndex) {
        List<Format> res = new ArrayList<>(Collections.nCopies(photosPerPage, null));
        for (int i = 0; i < photosPerPage; i++) {
            if (formats.size() > pageIndex * photosPerPage + i) {
                res.set(i, formats.get(pageIndex * photosPerPage + i));
            }
        }
        return res;
    }

    /**
     * The listener is read at click time, so one set or cleared after pages were built still takes
     * effect.
     */
    private void dispatchItemClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }

    @Override
    @NonNull
    protected View createView(int position) {
        LayoutInflater inf = LayoutInflater.from(getContext());
        View res = inf.inflate(ResourceIds3.challenge_format_page, null, false);

        List<ImageView> imageViews = Arrays.asList(
                (ImageView) res.findViewById(ViewIds.photo1),
                (ImageView) res.findViewById(ViewIds.photo2),
                (ImageView) res.findViewById(ViewIds.photo3)
        );

        // The layout supplies exactly three photo views, so any photosPerPage other than 3 fails
        // here as soon as a page is built.
        if (imageViews.size() != photosPerPage) {
            throw new IllegalStateException("Views count should be same as photosOnPage count");
        }

        List<Format> formats = getFormatsForPage(position);
        for (int i = 0; i < formats.size(); i++) {
            Format format = formats.get(i);
            // Null padding slots are skipped, leaving those views with the visibility given in the
            // layout.
            if (format != null) {
                ImageView imageView = imageViews.get(i);
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(v -> dispatchItemClick(v));
                ImageLoader.loadRoundedImage(format.getHref(), imageViews.get(i));
            }
        }
        return res;
    }

    public int getPageCount() {
        return PageMath.countPages(formats.size(), photosPerPage);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }
}
