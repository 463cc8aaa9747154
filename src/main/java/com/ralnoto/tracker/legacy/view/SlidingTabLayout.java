/*
 * A scrolling tab bar that mirrors the pages of a ViewPager. The constructor reads the colours and
 * applies them to a SlidingTabStrip child. setViewPager clears the tabs, registers a private
 * page-change listener and creates one tab per adapter page. Clicking a tab selects its page, and
 * paging moves the strip's selection and scrolls the bar so the selected tab sits titleOffset from
 * the left edge. An outside listener set through setOnPageChangeListener gets every event
 * forwarded after the bar has updated.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class SlidingTabLayout extends HorizontalScrollView {

    private final SlidingTabStrip tabStrip;
    /**
     * Receives events forwarded by TabPageChangeListener. It is never registered on the pager
     * itself.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * The listener this view registers on the pager. It is null whenever no pager is set.
     */
    @Nullable
    private TabPageChangeListener tabPageChangeListener;
    /**
     * Pixels kept between the left edge and the selected tab while scrolling: 24 dp, so 48 px at
     * density 2.
     */
    private int titleOffset;
    private int tabTextColor;
    private int selectedTabTextColor;
    /**
     * A custom tab layout and the id of its title TextView. A layout id of 0 means default tabs
     * are created.
     */
    private int tabLayoutId;
    private int tabTitleId;
    /**
     * Read only in populateTabs, so it must be set before setViewPager to have any effect.
     */
    private boolean distributeEvenly;
    @Nullable
    private ViewPager viewPager;

    @ColorInt
    private int backgroundColor;

    @ColorInt
    private int dividerColor;

    @ColorInt
    private int indicatorColor;

    public SlidingTabLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The colours are read first, because the lines below apply them to the strip.
        readColorAttributes(context, attrs);

        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width of the bar when the tabs together are narrower.
        setFillViewport(true);
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundColor(backgroundColor);
        tabStrip.setDividerColors(dividerColor);
        tabStrip.setBackgroundColor(dividerColor);
        tabStrip.setIndicatorColors(indicatorColor);
    }

    /**
     * Called only from setViewPager, after this.viewPager is set to a non-null pager and the strip
     * is cleared. A null adapter leaves the strip empty.
     */
    private void populateTabs() {
        final TabClickListener tabClickListener = new TabClickListener();
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        boolean tabsFit = true;

        if (!distributeEvenly) {
            final String[] pages = ViewUtils.getPageTitles(adapter);
            // The second argument is true, so tabsFit checks that each title fits in an equal
            // share of the screen width.
            tabsFit = tabsFit(pages, true);

            if (getResources().getDisplayMetrics().densityDpi == 560) {
                if (!tabsFit) {
                    tabsFit = false;
                }
            }
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // Inflated with attachToRoot false, so the tab receives layout params from the strip
            // but is added explicitly below.
            if (tabLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // When the tab itself is a TextView, such as the default tab, it serves as its own
            // title.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // Only below API N are the tabs given equal weights: width 0 and weight 1 split the
            // row evenly, and horizontal padding is removed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (distributeEvenly || tabsFit) {
                    final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    lp.width = 0;
                    lp.weight = 1;
                    tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
                }
            }

            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }

            // One shared click listener finds the tab's index by comparing view identity.
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
        }
    }

    /**
     * An index outside the strip is ignored. The target is the tab's left edge plus the
     * in-progress offset, minus titleOffset except for the first tab at rest, which stays flush at
     * 0. For example, a tab at left 300 with titleOffset 48 scrolls to 252.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * With null attrs this returns at once, and all five colours keep their initial value of 0.
     * Each colour comes from the default colour of its attribute. A missing attribute falls back
     * to the theme's primary colour for the background, divider and indicator, to white for the
     * text, and to the text colour for selected text.
     */
    private void readColorAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.SlidingTabLayout);
        if (typedArray != null) {
            ColorStateList colorStateList = typedArray.getColorStateList(StyleableIds.SlidingTabLayout_backgroundColor);
            if (colorStateList != null) {
                backgroundColor = colorStateList.getDefaultColor();
            } else {
                backgroundColor = ContextCompat.getColor(context, ThemeManager.getPrimaryColorRes(context));
            }
            colorStateList = typedArray.getColorStateList(StyleableIds.SlidingTabLayout_dividerColor);
            if (colorStateList != null) {
                dividerColor = colorStateList.getDefaultColor();
            } else {
                dividerColor = ContextCompat.getColor(context, ThemeManager.getPrimaryColorRes(context));
            }
            colorStateList = typedArray.getColorStateList(StyleableIds.SlidingTabLayout_indicatorColor);
            if (colorStateList != null) {
                indicatorColor = colorStateList.getDefaultColor();
            } else {
                indicatorColor = ContextCompat.getColor(context, ThemeManager.getPrimaryColorRes(context));
            }
            colorStateList = typedArray.getColorStateList(StyleableIds.SlidingTabLayout_textColor);
            if (colorStateList != null) {
                tabTextColor = colorStateList.getDefaultColor();
            } else {
                tabTextColor = ContextCompat.getColor(context, android.R.color.white);
            }
            colorStateList = typedArray.getColorStateList(StyleableIds.SlidingTabLayout_selectedTextColor);
            if (colorStateList != null) {
                selectedTabTextColor = colorStateList.getDefaultColor();
            } else {
                selectedTabTextColor = tabTextColor;
            }

            // Recycled only after all five reads.
            typedArray.recycle();
        } else {
            backgroundColor = ContextCompat.getColor(context, ThemeManager.getPrimaryColorRes(context));
            dividerColor = ContextCompat.getColor(context, ThemeManager.getPrimaryColorRes(context));
            // In this branch the indicator uses ColorIds.defaultTabIndicator instead of the
            // primary colour.
            indicatorColor = ContextCompat.getColor(context, ColorIds.defaultTabIndicator);
            selectedTabTextColor = ContextCompat.getColor(context, android.R.color.white);
            tabTextColor = ContextCompat.getColor(context, android.R.color.white);
        }
    }

    @NonNull
    protected TextView createDefaultTabView(@NonNull Context context) {
        TextView textView = new FenveriaTextView(context);
        textView.setFocusable(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ViewUtils.setFontByStyle(textView, Typeface.BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The selected state is listed before the empty catch-all set, because a ColorStateList
        // uses the first set that matches. The colours are captured here, so later changes to
        // tabTextColor only affect tabs created afterwards.
        int[] states = new int[]{android.R.attr.state_selected};
        int[][] checkedStates = new int[][]{states, new int[]{}};
        int[] colors = new int[]{selectedTabTextColor, tabTextColor};
        ColorStateList colorStateList = new ColorStateList(checkedStates, colors);
        textView.setTextColor(colorStateList);
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectable item background to use as the tab's touch feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * Uses the shorter side of the screen, so the result is the same in portrait and landscape.
     * Each title needs its text width plus 32 dp. With eachTabFits true, every title must fit in
     * width / count; otherwise the total must fit in the width. For example, width 1080 with 4
     * pages gives 270 per tab; at density 3 the extra is 96, so a 180 px title needs 276 and
     * fails. An empty array returns true.
     */
    public boolean tabsFit(@NonNull String[] pages, boolean eachTabFits) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        final float widthDpDelta = 32F * getResources().getDisplayMetrics().density;
        // Integer division happens before the cast, so the share is rounded down.
        float singleTabWidth = (pages.length != 0) ? (float) (width / pages.length) : width;
        float pagesWidth = 0F;
        boolean okTabAlone = true;
        TextView tabView = createDefaultTabView(getContext());
        for (String page : pages) {
            float textWidth = ViewUtils.measureTextWidth(tabView, page);
            pagesWidth = pagesWidth + widthDpDelta + textWidth;
            if (okTabAlone) {
                okTabAlone = singleTabWidth >= textWidth + widthDpDelta;
            }
        }
        boolean ok = width >= pagesWidth;
        return eachTabFits ? okTabAlone : ok;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener registered exactly once, even if it was still
        // attached. The bar then scrolls back to the current page.
        if (viewPager != null) {
            if (tabPageChangeListener != null) {
                viewPager.removeOnPageChangeListener(tabPageChangeListener);
                viewPager.addOnPageChangeListener(tabPageChangeListener);
            }
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null && tabPageChangeListener != null) {
            // Removes only this view's own listener from the pager.
            viewPager.removeOnPageChangeListener(tabPageChangeListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getHeight gives each child's size from the previous layout pass, not from this
        // measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int count = getChildCount();
        for (int a = 0; a < count; a++) {
            heightMeasureSpec = Math.max(getChildAt(a).getHeight(), heightMeasureSpec);
        }

        if (heightMeasureSpec == 0) {
            return;
        }

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Deprecated
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    @Deprecated
    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Stored only. It receives events only while a pager is set, because events reach it through
     * the inner listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Deprecated
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    @Deprecated
    public void setTabsTextColor(@ColorInt int textColor) {
        this.tabTextColor = textColor;
    }

    /**
     * Old tabs are cleared first, so passing null just empties the strip. Each call replaces the
     * page change listener added by the previous call.
     */
    public void setViewPager(@Nullable ViewPager viewPager) {
        tabStrip.removeAllViews();
        if (this.viewPager != null && tabPageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(tabPageChangeListener);
        }
        tabPageChangeListener = null;
        this.viewPager = viewPager;
        if (viewPager != null) {
            tabPageChangeListener = new TabPageChangeListener();
            viewPager.addOnPageChangeListener(tabPageChangeListener);
            // Runs after this.viewPager is assigned, because populateTabs reads the field.
            populateTabs();
        }
    }

    /**
     * Per-position colours passed to the strip through setCustomTabColorizer.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // positionOffset is the fraction, from 0 to 1, of the way toward the next page. The
            // strip uses it to place the indicator.
            tabStrip.setSelectedPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // For example, offset 0.5 on a 200 px tab adds 100 px, so the bar scrolls smoothly
            // with the page.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Remembered so that onPageSelected can tell whether a drag or settle is in progress.
            this.scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the strip, so the selection is
            // applied here only when the pager is idle.
            if (this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setSelectedPosition(position, 0F);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Looks for the clicked view by identity. A view that is not in the strip, or a
            // missing pager, leads to no action.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i) && viewPager != null) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
