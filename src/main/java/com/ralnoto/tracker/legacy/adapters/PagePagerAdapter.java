/*
 * Serves prebuilt chart card views as ViewPager pages, and each view doubles as its own page key.
 * instantiateItem attaches the page to the pager, destroyItem detaches it, and isViewFromObject
 * matches by identity. addPage and removePage only edit the list, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.view.ExpandableLineChartCard;

import java.util.ArrayList;
import java.util.List;

public class PagePagerAdapter extends PagerAdapter {
	Context context;
	protected List<ExpandableLineChartCard> pages = new ArrayList<>();

	public PagePagerAdapter(Context context) {
		this.context = context;
	}

	public void addPage(ExpandableLineChartCard view) {
		pages.add(view);
	}

	public void removePage(ExpandableLineChartCard view) {
		pages.remove(view);
	}


	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// A page removed from the list returns POSITION_NONE so the pager drops it; a page still
		// in the list reports its current index.
		final int position = pages.indexOf(object);
		if (position == -1) {
			return PagerAdapter.POSITION_NONE;
		} else {
			return position;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ExpandableLineChartCard page = pages.get(position);
		((ViewPager) container).addView(page, 0);
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Parcelable saveState() {
		// No adapter state is saved.
		return null;
	}
}
