/*
 * Base fragment that inflates a layout containing a ViewPager and a SlidingTabLayout and connects
 * them in onViewCreated. Subclasses supply the page count and the pager adapter. The pages and
 * titles arrays are sized by getPageCount() when the fields are initialised, which happens during
 * construction, so a subclass's getPageCount() must not depend on its own instance fields. All
 * pages are kept alive off screen by using the page count as the offscreen limit.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.SlidingTabLayout;

/**
 * A base {@code Fragment} for {@code Fragment}s that show multiple pages.
 */
public abstract class TabbedFragment extends Fragment {

	protected int getLayoutId() {
		return ResourceIds3.fragment_tabbed;
	}

	protected ViewPager viewPager;
	protected PagerAdapter pagerAdapter;
	protected Fragment[] pages = new Fragment[getPageCount()];
	protected String[] titles = new String[getPageCount()];
	private SlidingTabLayout tabLayout;

	public SlidingTabLayout getTabLayout() {
		return tabLayout;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setTitleRes(@StringRes int titleRid) {
		// Assumes the host activity is an AppCompatActivity. The title is left unchanged when
		// there is no support action bar.
		ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (bar == null) {
			return;
		}
		bar.setTitle(titleRid);
	}

	public void setTitle(String title) {
		ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (bar == null) {
			return;
		}
		bar.setTitle(title);
	}

	/**
	 * Should return the number of pages the {@code ViewPager} has.
	 */
	protected abstract int getPageCount();

	/**
	 * Should create and return the {@code ViewPager}'s pager adapter.
	 */
	protected abstract PagerAdapter createPagerAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager = (ViewPager) view.findViewById(ViewIds.view_pager);
		// The adapter comes from the subclass and must be ready when the view is created.
		pagerAdapter = createPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		tabLayout = view.findViewById(ViewIds.sliding_tabs);
		tabLayout.setViewPager(viewPager);

		// Using the page count as the limit keeps every page in memory instead of recreating pages
		// while swiping.
		viewPager.setOffscreenPageLimit(getPageCount());
	}
}
