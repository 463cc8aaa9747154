/*
 * Adds multi-select and delete to a recycler list of BodyTableItem rows held in items, which the
 * adapter is built from. The delete menu item toggles selection mode. The first press enters it,
 * fetching the total count, hiding the parent pager's tabs and disabling paging. The second press
 * checks the selection against that count and passes the selected items to onDeleteItems. The
 * loading and error fields remember state while the fragment is not visible, so onViewCreated and
 * onResume can redraw the progress, message or list. A data observer on the adapter keeps the
 * empty view in step with the item count.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.android.multiselector.MultiSelector;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.MyBodyTableAdapter;
import com.ralnoto.tracker.legacy.holders.BodyTableItem;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.view.PagingModeViewPager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends a {@link RecyclerListFragment} to make list items selectable and deleting of items possible.
 */
public abstract class SelectableListFragment extends RecyclerListFragment {

	private List<BodyTableItem> items = new ArrayList<>();

	/**
	 * Set by setError and cleared by replaceItems. While it is set, onResume shows the error
	 * message instead of the list.
	 */
	private Throwable error;

	/**
	 * Can be set before the views exist, so onViewCreated can show the matching state.
	 */
	private boolean loading;

	private MultiSelector multiSelector = new MultiSelector();

	private final CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Stays null until the count request succeeds, and deleting is refused while it is null.
	 */
	private Integer totalCount;

	/**
	 * Each insert, remove or full change re-evaluates whether the empty view should show.
	 */
	private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			updateEmptyState();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			updateEmptyState();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			updateEmptyState();
		}
	};

	private int countOfType(List<BodyTableItem> items, int type) {
		int result = 0;
		for (BodyTableItem item : items) {
			if (item.getType() == type) {
				result++;
			}
		}
		return result;
	}

	private Disposable loadTotalCount() {
		return ApiService.getInstance().getCounts()
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<Count>() {
					@Override
					public void onNext(Count response) {
						if (response != null && response.getCount() != null) {
							totalCount = response.getCount();
						}
					}

					@Override
					public void onError(Throwable e) {
						ErrorReporter.logException(e);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Returns {@code true} if at least one item inside the table may be deleted.
	 */
	private boolean hasDeletableItems() {
		if (items.isEmpty() == true) {
			return false;
		}
		boolean allowDelete = false;
		for (BodyTableItem item : items) {
			// The result is true as soon as any single item allows delete.
			allowDelete |= item.isAllowsDelete();
		}
		return allowDelete;
	}

	ProgressBar progressBar;
	TextView messageView;
	private View emptyView;

	/**
	 * Updates the view that is shown if there are no items to display.
	 */
	private void updateEmptyState() {
		if (emptyView == null) {
			return;
		}
		// While loading, the empty view stays hidden even when the adapter has no items. Otherwise
		// it shows only when the adapter's count is zero, and the error message is hidden.
		if (loading == true) {
			emptyView.setVisibility(View.GONE);
		} else {
			boolean isEmpty = false;
			if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == 0) {
				isEmpty = true;
			}
			emptyView.setVisibility(isEmpty == true ? View.VISIBLE : View.GONE);
			messageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the given error message.
	 *
	 * @param message an error message to display.
	 */
	private void showErrorMessage(String message) {
		loading = false;
		// Hides the list, the empty view and the progress bar so only the message is shown.
		getRecyclerView().setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		if (messageView.isShown() == false) {
			messageView.setVisibility(View.VISIBLE);
		}
		messageView.setText(message);
	}

	@Override
	protected int getLayoutId() {
		return ResourceIds3.fragment_selectable_list;
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		MyBodyTableAdapter adapter = new MyBodyTableAdapter(getMultiSelector(), items);
		// The observer is registered here and unregistered in onDestroy.
		adapter.registerAdapterDataObserver(dataObserver);
		getRecyclerView().addItemDecoration(new com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(adapter));
		return adapter;
	}

	public void addItems(List<BodyTableItem> items) {
		this.items.addAll(items);
		// New items are stored even when the fragment is not visible. The adapter is notified only
		// while it is visible, and onResume notifies it again.
		if (isVisible() == true) {
			getRecyclerView().getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Returns the multi selector that keeps track of the selected list items.
	 */
	public MultiSelector getMultiSelector() {
		return multiSelector;
	}

	/**
	 * Returns the items that are currently selected.
	 */
	public List<BodyTableItem> getSelectedItems() {
		List<BodyTableItem> result = new ArrayList<>();
		// Walks the positions from the last to the first, so the result lists the selected items
		// in reverse position order. Selection is looked up by position with id 0.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (getMultiSelector().isSelected(i, 0L) == true) {
				result.add(items.get(i));
			}
		}
		return result;
	}

	protected void setError(Throwable throwable) {
		error = throwable;
		// The message is shown only when the fragment is visible. The stored error lets onResume
		// show it later.
		if (isVisible() == true) {
			showErrorMessage(getString(StringIds.error_while_fetching_data));
		}
		loading = false;
	}

	public void showContent() {
		loading = false;
		if (isVisible() == false) {
			return;
		}
		progressBar.setVisibility(View.GONE);
		getRecyclerView().setVisibility(View.VISIBLE);
		updateEmptyState();
		messageView.setVisibility(View.GONE);
		updateEmptyState();
	}

	/**
	 * Returns {@code true} if any item in the given list has a next item.
	 */
	protected boolean containsSelectable(List<BodyTableItem> list) {
		for (BodyTableItem item : list) {
			if (item.hasNext() == true) {
				return true;
			}
		}
		return false;
	}

	protected boolean containsItem(BodyTableItem item, List<BodyTableItem> list) {
		// True when the list contains the given item's next item, not the item itself.
		return list.contains(item.getNext());
	}

	/**
	 * Changes the state of the table.
	 *
	 * @param enabled {@code true} if the table is in edit mode otherwise {@code false}.
	 */
	protected void setSelectionMode(boolean enabled) {
		// Expects the grandparent fragment to be a ViewPagerTabsFragment whose pager is a
		// PagingModeViewPager. During selection the tabs are hidden and swiping between pages is
		// disabled.
		ViewPagerTabsFragment pagerTabsFragment = (ViewPagerTabsFragment) getParentFragment().getParentFragment();
		pagerTabsFragment.getTabLayout().setVisibility(enabled == true ? View.GONE : View.VISIBLE);
		((PagingModeViewPager) pagerTabsFragment.getViewPager()).setPagingEnabled(!enabled);
	}

	/**
	 * Removes one specific {@code BodyTableItem} from the list.
	 */
	public void removeItem(BodyTableItem item) {
		// An item's next item is removed together with it.
		if (item.hasNext() == true) {
			items.remove(item.getNext());
		}
		items.remove(item);
		if (isVisible() == true) {
			getRecyclerView().getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Replaces all items that are currently displayed with the items in the given list.
	 */
	public void replaceItems(List<BodyTableItem> items) {
		this.items.clear();
		this.error = null;
		addItems(items);
	}

	public void showLoading() {
		loading = true;
		if (isVisible() == false) {
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		getRecyclerView().setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (multiSelector != null) {
			if (savedInstanceState != null) {
				// Selection state saved by onSaveInstanceState is restored. If selection mode was
				// active, the tabs, paging, total count and menu are put back into that mode.
				multiSelector.restoreSelectionStates(savedInstanceState.getBundle("bundle_key_multiselector"));
			}
			if (multiSelector.isSelectable() == true) {
				getRecyclerView().getAdapter().notifyDataSetChanged();
				setSelectionMode(true);
				disposables.add(loadTotalCount());
				getActivity().invalidateOptionsMenu();
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getParentFragment() != null) {
			// Takes part in the options menu only when the parent fragment does.
			setHasOptionsMenu(getParentFragment().hasOptionsMenu());
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		disposables.clear();
		if (recyclerView != null) {
			recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.menu_delete) {
			// The first press enters selection mode and starts loading the total count that the
			// second press checks.
			if (multiSelector.isSelectable() == false) {
				getRecyclerView().getAdapter().notifyDataSetChanged();
				setSelectionMode(true);
				disposables.add(loadTotalCount());
				multiSelector.setSelectable(true);
				getActivity().invalidateOptionsMenu();
			} else {
				List<BodyTableItem> selectedItems = getSelectedItems();
				if (selectedItems.isEmpty() == false && totalCount != null) {
					int exerciseCount = totalCount;
					// The selection is rejected when removing its type-6 items would leave fewer
					// than one. For example, with totalCount 3, selecting two type-6 items leaves
					// 1 and deletes them, while selecting three leaves 0 and shows the validation
					// dialog.
					if (exerciseCount - countOfType(selectedItems, 6) < 1) {
						DialogHelper.getInstance().showMessageDialogWithListener(getActivity(), "", getString(StringIds.empty_validation),
								(dialog, which) -> dialog.dismiss());
					} else {
						onDeleteItems(selectedItems);
						multiSelector.clearSelections();
					}
				}
				// Selection mode is left whether or not anything was deleted, including when
				// nothing is selected or the count has not arrived.
				setSelectionMode(false);
				multiSelector.setSelectable(false);
				recyclerView.getAdapter().notifyDataSetChanged();
				getActivity().invalidateOptionsMenu();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(ViewIds.menu_add).setVisible(false);
		menu.findItem(ViewIds.menu_sort).setVisible(multiSelector.isSelectable() == false);
		menu.findItem(ViewIds.menu_search).setVisible(multiSelector.isSelectable() == false);
		menu.findItem(ViewIds.menu_filter).setVisible(multiSelector.isSelectable() == false);
		menu.findItem(ViewIds.menu_share).setVisible(multiSelector.isSelectable() == false);

		// Outside selection mode, delete shows in the overflow menu only if some item allows
		// delete. In selection mode it is always shown and placed in the action bar when there is
		// room.
		if (multiSelector.isSelectable() == false) {
			menu.findItem(ViewIds.menu_delete).setVisible(this.hasDeletableItems());
			menu.findItem(ViewIds.menu_delete).setShowAsActionFlags(
					MenuItem.SHOW_AS_ACTION_NEVER);
		} else {
			menu.findItem(ViewIds.menu_delete).setVisible(true);
			menu.findItem(ViewIds.menu_delete).setShowAsActionFlags(
					MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
	}

	/**
	 * Is called if the user wants to remove a list of items from the table.
	 *
	 * @param selected the items that are selected.
	 */
	protected abstract void onDeleteItems(List<BodyTableItem> selected);

	@Override
	public void onResume() {
		super.onResume();
		if (error != null) {
			showErrorMessage(getString(StringIds.error_while_fetching_data));
		} else {
			// With no stored error, the adapter is refreshed to show any items added while the
			// fragment was not visible.
			getRecyclerView().getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putBundle("bundle_key_multiselector", multiSelector.saveSelectionStates());
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		progressBar = view.findViewById(ViewIds.progress_bar);
		messageView = view.findViewById(ViewIds.message_text);
		emptyView = view.findViewById(ViewIds.empty_view);
		// Restores whichever state was recorded while the views did not exist.
		if (loading == true) {
			showLoading();
		} else {
			showContent();
		}
	}
}
