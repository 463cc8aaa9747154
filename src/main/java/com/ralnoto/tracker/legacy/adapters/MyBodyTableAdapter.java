/*
 * Lists ItemMyBodyTableList entries as checkbox rows grouped under sticky headers, with the
 * selection kept in a MultiSelector. The header id is the item's type, so adjacent items of the
 * same type share one header, and that header shows the title of the item at the given position.
 * Each row shows the formatted date and the value with its unit, using the heart-rate format for
 * HeartrateEntry and HbA1cEntry and the generic format otherwise. The checkbox appears only for
 * deletable items while the selector is selectable, and tapping it toggles that position's
 * selection.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder.BindingHolder;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder;
import com.ralnoto.tracker.legacy.databinding.CheckBoxTextBinding;
import com.ralnoto.tracker.legacy.databinding.TextBannerBinding;
import com.ralnoto.tracker.legacy.holders.HbA1cEntry;
import com.ralnoto.tracker.legacy.holders.HeartrateEntry;
import com.ralnoto.tracker.legacy.model.dummy.ItemMyBodyTableList;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MyBodyTableAdapter<T extends ItemMyBodyTableList> extends RecyclerView.Adapter<MyBodyTableAdapter.BodyTableViewHolder> implements StickyRecyclerHeadersAdapter<BindingHolder> {

	/**
	 * Orders items by type, ascending; Integer.compare avoids the overflow that subtracting two
	 * types could cause.
	 */
	private Comparator<T> typeComparator = (first, second) -> Integer.compare(first.getType(), second.getType());

	private List<T> items = new ArrayList<>();

	LayoutInflater inflater;

	com.bignerdranch.android.multiselector.MultiSelector selectionHandler;

	public MyBodyTableAdapter(com.bignerdranch.android.multiselector.MultiSelector selectionHandler, List<T> items) {
		this.selectionHandler = selectionHandler;
		// Keeps the caller's list reference rather than a copy, so the caller's later changes show
		// up after a notify.
		this.items = items;
	}

	private void onCheckClicked(int position, View v) {
		// Flips the current selection state for the position, passing 0 as the second argument for
		// every row.
		selectionHandler.setSelected(position, 0, !selectionHandler.isSelected(position, 0));
	}

	@Override
	public long getHeaderId(int position) {
		T item = items.get(position);
		// The sticky-headers library starts a new header wherever this id changes between adjacent
		// positions; types 1, 1, 2 give two headers.
		return item.getType();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindHeaderViewHolder(BindingHolder holder, int position) {
		T item = items.get(position);
		TextBannerBinding binding = (TextBannerBinding) holder.getBinding();
		binding.textView.setText(item.getTitle());
	}

	@Override
	public void onBindViewHolder(final BodyTableViewHolder holder, final int position) {
		T item = items.get(position);
		CheckBoxTextBinding binding = (CheckBoxTextBinding) holder.getBinding();
		binding.titleText.setText(item.getFormattedDate());
		// Stays empty if formatting throws, so the row then shows a blank subtitle.
		String titleText = "";
		if (item instanceof HeartrateEntry || item instanceof HbA1cEntry) {
			// Any exception, such as a format string that does not match the arguments, is
			// reported and shown as a toast on every bind that hits it.
			try {
				titleText = String.format(TrackerApplication.getInstance().getString(StringIds.heartrateValueFormat), item.getValue(), item.getUnitSystemLabel());
			} catch (Exception e) {
				ErrorReporter.logException(e);
				ToastUtil.showToastResource(holder.itemView.getContext(), StringIds.genericError);
			}
		} else {
			try {
				titleText = String.format(TrackerApplication.getInstance().getString(StringIds.valueFormat), item.getValue(), item.getUnitSystemLabel());
			} catch (Exception e) {
				ErrorReporter.logException(e);
				ToastUtil.showToastResource(holder.itemView.getContext(), StringIds.genericError);
			}
		}
		binding.subtitleText.setText(titleText);

		binding.checkBox.setVisibility(item.isAllowsDelete() && selectionHandler.isSelectable() ? View.VISIBLE : View.GONE);

		// The state is read from the selector on each bind because recycled rows would otherwise
		// keep the previous row's checkbox state.
		final boolean checked = selectionHandler.isSelected(position, 0);
		binding.checkBox.setChecked(checked);

		// The position is captured at bind time and used later for the toggle.
		binding.checkBox.setOnClickListener((View v) -> onCheckClicked(position, v));
	}

	@Override
	public BindingHolder onCreateHeaderViewHolder(final ViewGroup parent) {
		return BindingHolder.create(parent);
	}

	@Override
	public BodyTableViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		if (inflater == null) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		// Data-binding inflation returns the CheckBoxTextBinding that onBindViewHolder later casts
		// from the holder.
		final CheckBoxTextBinding binding = DataBindingUtil.inflate(inflater, LayoutIds.itemMyBodyTable, parent, false);
		return new BodyTableViewHolder(selectionHandler, binding);
	}

	public static class BodyTableViewHolder extends BindingViewHolder<CheckBoxTextBinding> {
		public BodyTableViewHolder(com.bignerdranch.android.multiselector.MultiSelector selectionHandler, CheckBoxTextBinding binding) {
			super(binding);
		}
	}
}
