package com.ralnoto.tracker.legacy.view.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Works with a LoopingPagerAdapter, whose first and last pages mirror the last and first real
 * pages. Events are passed on to the listener with positions shifted down by one.
 */
public class LoopingPageChangeListener implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private Runnable pendingWrap;

    public LoopingPageChangeListener(ViewPager pager) {
        this.pager = pager;

        // set initial item near the beginning (but not first) for infinite scroll hack to work
        pager.setCurrentItem(1, false);
    }

    // Jumps from the extra edge pages to the real pages they mirror.
    private void wrapPosition(int position) {
        if (pager != null && pager.getAdapter() != null) {
            // This is the index of the trailing mirror page. Example: 5 real pages give count 7,
            // so this is 6. Index 6 jumps to 1, and index 0 jumps to 5, the last real page.
            int realCount = pager.getAdapter().getCount() - 1;
            if (position == 0) {
                pager.setCurrentItem(realCount - 1, false);
            } else if (position == realCount) {
                pager.setCurrentItem(1, false);
            }
        }
    }

    private void scheduleWrap(final int position) {
        cancelPendingWrap();
        pendingWrap = () -> runPendingWrap(position);
        // The jump runs 300 ms later, not inside onPageSelected. An earlier pending jump is
        // cancelled first.
        pager.postDelayed(pendingWrap, 300);
    }

    private void notifyScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private void notifyScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            // The listener sees indices without the leading mirror page. Mirror pages come through
            // as -1 and as the real count.
            listener.onPageScrolled(position - 1, positionOffset, positionOffsetPixels);
        }
    }

    private void notifySelected(int position) {
        if (listener != null) {
            listener.onPageSelected(position - 1);
        }
    }

    private void runPendingWrap(int position) {
        wrapPosition(position);
        pendingWrap = null;
    }

    /**
     * Removes the pending wrap; at most one is pending, as scheduling cancels the earlier one.
     */
    public void cancelPendingWrap() {
        if (pager != null) {
            pager.removeCallbacks(pendingWrap);
        }
    }

    public void setListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        notifyScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        notifyScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The wrap is scheduled before the listener hears of the selection.
        scheduleWrap(position);
        notifySelected(position);
    }
}
