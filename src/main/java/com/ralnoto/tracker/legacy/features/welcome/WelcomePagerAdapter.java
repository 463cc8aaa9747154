/*
 * Supplies welcome pages to a looping pager, creating them through VendorPageFactory, and keeps
 * neighbouring pages in step with the current one. setCurrentPosition gives the pages on either
 * side the opposite blue-bar diagonal from the current page. applyPageScroll forwards scroll
 * progress to the pages involved. Both methods find the views for each position through
 * toRealPosition.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.AppSettings;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.pager.LoopingPagerAdapter;
import com.ralnoto.tracker.legacy.vendor.VendorPageFactory;

public class WelcomePagerAdapter extends LoopingPagerAdapter<WelcomePageBase> {
    public WelcomePagerAdapter(@NonNull final Context context) {
        this(context, VendorPageFactory.getInstance().getPageCount());
    }

    public WelcomePagerAdapter(@NonNull final Context context, int pageCount) {
        super(context, pageCount);
    }

    @Override
    public void setCurrentPosition(int position) {
        super.setCurrentPosition(position);

        // Returns early when the current position has no views. Otherwise only the first view
        // there decides the diagonal.
        if (StringUtils.isNullOrEmpty(getViewsAt(getCurrentPosition()))) {
            return;
        }

        WelcomePageBase page = getViewsAt(getCurrentPosition()).get(0);
        boolean hasTopLeftVisibility = page.getTopLeftBlueBarVisibility();
        if (!AppSettings.isBlueBarsEnabled()) {
            page.hideBlueBars();
        }

        // Neighbours get the opposite diagonal: if the current page shows top-left and
        // bottom-right, the pages on both sides show top-right and bottom-left. When bars are
        // disabled, the neighbours are hidden instead.
        for (WelcomePageBase b : getViewsAt(toRealPosition(position - 1))) {
            if (null == b) {
                continue;
            }
            if (AppSettings.isBlueBarsEnabled()) {
                b.setBlueBarVisibility(!hasTopLeftVisibility);
            } else {
                b.hideBlueBars();
            }
        }
        for (WelcomePageBase b : getViewsAt(toRealPosition(position + 1))) {
            if (null == b) {
                continue;
            }
            if (AppSettings.isBlueBarsEnabled()) {
                b.setBlueBarVisibility(!hasTopLeftVisibility);
            } else {
                b.hideBlueBars();
            }
        }
    }

    @Override
    @NonNull
    protected WelcomePageBase createView(int position) {
        return VendorPageFactory.getInstance().create(getContext(), position);
    }

    public int getPageCount() {
        return VendorPageFactory.getInstance().getPageCount();
    }

    public void applyPageScroll(int position, float positionOffset, int positionOffsetPixels) {
        // When the pager is at rest, the previous page is updated as well
        if (positionOffset == 0f && positionOffsetPixels == 0) {
            // At rest, the previous page and the next page get progress 0 and are shifted one
            // screen width left. The current page gets full progress at no offset.
            for (WelcomePageBase b : getViewsAt(toRealPosition(position - 1))) {
                if (null == b) {
                    continue;
                }
                b.transformPage(positionOffset, positionOffsetPixels, false);
            }
            for (WelcomePageBase b : getViewsAt(toRealPosition(position))) {
                if (null == b) {
                    continue;
                }
                b.transformPage(positionOffset, positionOffsetPixels, true);
            }
            for (WelcomePageBase b : getViewsAt(toRealPosition(position + 1))) {
                if (null == b) {
                    continue;
                }
                b.transformPage(positionOffset, positionOffsetPixels, false);
            }
        } else {
            // While the pager is moving, position is treated as the current page and position + 1
            // as the next. At offset 0.3 they get progress 0.4 and 0; at 0.8 they get 0 and 0.6.
            for (WelcomePageBase b : getViewsAt(toRealPosition(position))) {
                if (null == b) {
                    continue;
                }
                b.transformPage(positionOffset, positionOffsetPixels, true);
            }
            for (WelcomePageBase b : getViewsAt(toRealPosition(position + 1))) {
                if (null == b) {
                    continue;
                }
                b.transformPage(positionOffset, positionOffsetPixels, false);
            }
        }
    }

}
