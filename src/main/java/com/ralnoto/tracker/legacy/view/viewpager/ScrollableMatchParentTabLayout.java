/*
 * Makes a scrollable TabLayout whose tabs share the full width. setupWithViewPager with one
 * argument only stores the pager, and the real setup waits for measure, when the width is known.
 * Each time the width spec changes, the tab minimum width is set to the width divided by the
 * number of real pages and the tabs are rebuilt from the pager. With the fake-tabs flag, the first
 * and last adapter pages are left out of that division and their tabs are hidden after every
 * measure. Private TabLayout fields are reached by reflection, and any failure there is logged and
 * otherwise ignored.
 */
package com.ralnoto.tracker.legacy.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardPagerAdapter;

import java.lang.reflect.Field;

public class ScrollableMatchParentTabLayout extends TabLayout {

    /**
     * Pager stored by setupWithViewPager(ViewPager) and used later by onMeasure.
     */
    @Nullable
    private ViewPager viewPager;
    /**
     * Holds the full width measure spec the tabs were last built for, so a change of mode alone
     * also triggers a rebuild. It starts at 0, so the first measure with a pager always builds the
     * tabs.
     */
    private int lastMeasuredWidth;
    private boolean useFakeTabs;

    public ScrollableMatchParentTabLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the private strip that holds the tab views and hides its first and last child. With
     * one tab or none nothing is hidden. Any reflection error is logged and the tabs stay visible.
     */
    private void hideEdgeTabs() {
        try {
            Field slidingTabIndicatorField =
                    TabLayout.class.getDeclaredField("slidingTabIndicator");

            slidingTabIndicatorField.setAccessible(true);

            LinearLayout mTabStrip = (LinearLayout) slidingTabIndicatorField.get(this);
            int totalTabs = mTabStrip.getChildCount();
            if (totalTabs > 1) {
                View firstTab = mTabStrip.getChildAt(0);
                View lastTab = mTabStrip.getChildAt(totalTabs - 1);
                if (firstTab != null) {
                    firstTab.setVisibility(View.GONE);
                }
                if (lastTab != null) {
                    lastTab.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Sets the private minimum width of scrollable tabs to an equal share of the width, e.g. 1080
     * px over 3 tabs gives 360 each; onMeasure calls this before rebuilding the tabs.
     */
    private void updateTabMinWidth(int totalW, int tabCount) {
        int tabWidth = totalW / tabCount;

        try {
            Field scrollableTabMinWidth =
                    TabLayout.class.getDeclaredField("scrollableTabMinWidth");

            scrollableTabMinWidth.setAccessible(true);
            scrollableTabMinWidth.set(this, tabWidth);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Gives each tab an inflated dashboard tab view. The title uses the layout's tab text colours
     * and a medium typeface, and the title string and icon come from the adapter's page type at
     * that index and the themed DashboardTab style. The stored pager must hold a
     * DashboardPagerAdapter.
     */
    private void setupCustomTabViews() {
        DashboardPagerAdapter adapter = (DashboardPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                View view = LayoutInflater.from(getContext()).inflate(
                        LayoutIds.dashboardTab, null);
                TextView tv = view.findViewById(ViewIds.tabTitle);
                ImageView iv = view.findViewById(ViewIds.tabIcon);
                tv.setTextColor(getTabTextColors());
                tv.setTypeface(ViewUtils.getMediumTypeface(getContext()));
                int resId = ThemeManager.getAttrResId(getContext(), ResourceIds.dashboardTabStyle);
                TypedArray typedArray = getContext().obtainStyledAttributes(resId, StyleableIds.DashboardTab);
                // -1 marks no icon and then the icon view is hidden; it stays -1 for other page
                // types or when the style lacks the icon.
                int drawableResel = -1;
                switch (adapter.pageTypeFor(i)) {
                    case TODAY:
                        tv.setText(getContext().getString(StringIds.today));
                        drawableResel = typedArray.getResourceId(
                                StyleableIds.DashboardTab_todayIcon, -1);
                        break;
                    case CHALLENGES:
                        tv.setText(getContext().getString(StringIds.challenges));
                        drawableResel = typedArray.getResourceId(
                                StyleableIds.DashboardTab_challengesIcon, -1);
                        break;
                    case GOALS:
                        tv.setText(getContext().getString(StringIds.goals));
                        drawableResel = typedArray.getResourceId(
                                StyleableIds.DashboardTab_goalsIcon, -1);
                        break;
                }
                typedArray.recycle();

                if (drawableResel != -1) {
                    iv.setVisibility(VISIBLE);
                    iv.setImageResource(drawableResel);
                } else {
                    iv.setVisibility(GONE);
                }

                tab.setCustomView(view);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilds only when the width spec differs from the last one handled and a pager with an
        // adapter is set, so re-measures at the same width skip the reflection and the rebuild.
        if (lastMeasuredWidth != widthMeasureSpec) {
            if (viewPager != null && viewPager.getAdapter() != null) {
                lastMeasuredWidth = widthMeasureSpec;

                // With fake tabs, 5 adapter pages share the width as 3 tabs.
                // super.setupWithViewPager(ViewPager) goes on to the two-argument overload, which
                // reaches this class's version and so also applies the dashboard tab views.
                int offset = useFakeTabs ? 2 : 0;
                updateTabMinWidth(MeasureSpec.getSize(widthMeasureSpec),
                        viewPager.getAdapter().getCount() - offset);

                // set up the tabs again with the stored ViewPager
                super.setupWithViewPager(viewPager);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Applied after the base measure, because a rebuild recreates the edge tabs as visible.
        if (useFakeTabs) {
            hideEdgeTabs();
        }
    }

    /**
     * When set, the first and last pages of the adapter are treated as fake:
     * their tabs are hidden and not counted for the tab width.
     *
     * @param useFakeTabs whether the first and last pages are fake
     */
    public void setUseFakeTabsFlag(boolean useFakeTabs) {
        // Takes effect on the next rebuild, since the width division only happens when the width
        // spec changes.
        this.useFakeTabs = useFakeTabs;
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // Only stores the pager, and the tabs are built on the next measure with a new width spec;
        // with null, no further rebuilds happen.
        this.viewPager = viewPager;
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        super.setupWithViewPager(viewPager, autoRefresh);

        // Only a DashboardPagerAdapter gets the custom tab views; other adapters keep the tabs
        // from the base setup.
        if (viewPager != null) {
            if (viewPager.getAdapter() instanceof DashboardPagerAdapter) {
                setupCustomTabViews();
            }
        }
    }
}
