/*
 * Shows a list of health-score changes for a chosen period (daily, weekly or monthly) and reloads
 * it when the period, visibility or refresh state changes. Every load goes through loadPeriod,
 * which resets the adapter, disposes any running subscription and starts loadScores on the service
 * timeline. loadScores buffers rows off the main thread and hands them to the adapter on
 * completion. Loads are started by onViewCreated or setUserVisibleHint while visible, by the
 * period popup, by refresh, and by a RefreshHealthscoreEvent arriving while the fragment is
 * registered on the EventBus (onResume to onStop). The period field is shared by the popup, the
 * adapter and the empty-message choice.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.Frequency;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.adapters.HealthScoresAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshHealthscoreEvent;
import com.ralnoto.tracker.legacy.network.service.HealthScoreService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.UserHeaderContainerView;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HealthScoreTimelineFragment extends ProfilePageFragment implements Refreshable {

	private ProgressBar progressBar;
	private TextView emptyMessageView;
	/**
	 * Starts at DAILY, which matches the popup preselecting its first item.
	 */
	private Frequency period = Frequency.DAILY;

	private View rootView;
	private HealthScoresAdapter adapter;
	/**
	 * Created once per fragment instance; onCreateView places it in the list header, getHeader
	 * returns it, and onResume hides its content.
	 */
	private UserHeaderFragment dataHolder = UserHeaderFragment.newConditionalInstance(false);
	private SwipeRefreshLayout refreshLayout;
	private PopupWindow periodPopup;
	/**
	 * Subscription of the load in flight. Disposing it before each new load keeps rows of an older
	 * period out of the freshly cleared list; onDestroyView disposes it as well.
	 */
	private Disposable disposable;
	/**
	 * Computed once, when the popup is first built, and reused for every later showing.
	 */
	private int popupYOffset = 0;

	/**
	 * Marks only the tapped item selected, maps its id to a Frequency and reloads. An id outside
	 * the three items leaves period unchanged and starts no load, but the popup is still
	 * dismissed.
	 */
	private void selectPeriod(View[] selection, View view) {
		for (View v : selection) {
			v.setSelected(v.equals(view));
		}

		int id = view.getId();
		if (id == ViewIds.period_daily) {
			period = Frequency.DAILY;
			loadPeriod(period);
		} else if (id == ViewIds.period_weekly) {
			period = Frequency.WEEKLY;
			loadPeriod(period);
		} else if (id == ViewIds.period_monthly) {
			period = Frequency.MONTHLY;
			loadPeriod(period);
		}

		periodPopup.dismiss();

	}

	private void showPeriodPopup() {
		// Built lazily on the first menu tap and then reused, so the selected item persists
		// between openings.
		if (periodPopup == null) {
			periodPopup = new PopupWindow(getContext());
			View popupContentView = getLayoutInflater().inflate(ResourceIds3.social_period_popup, null);
			periodPopup.setContentView(popupContentView);

			periodPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			periodPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			periodPopup.setOutsideTouchable(true);

			periodPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
			periodPopup.setAnimationStyle(StyleIds.PopupAnimation);
			periodPopup.setElevation(ViewUtils.dpToPx(getContext(), 8));

			View[] menuItems = new View[]{
				periodPopup.getContentView().findViewById(ViewIds.period_daily),
				periodPopup.getContentView().findViewById(ViewIds.period_weekly),
				periodPopup.getContentView().findViewById(ViewIds.period_monthly)
			};

			View.OnClickListener ocl = v -> selectPeriod(menuItems, v);

			// The bound of 3 matches the three entries of menuItems.
			for (int i=0; i<3; i++) {
				menuItems[i].setOnClickListener(ocl);
			}

			menuItems[0].setSelected(true);

			// Offset is 4dp plus the status bar height when that system dimen exists. For example,
			// at density 2 with a 48px status bar it is 8 + 48 = 56px; getIdentifier returns 0
			// when the dimen is missing, leaving only the 4dp.
			popupYOffset = ViewUtils.dpToPx(getContext(), 4);
			int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (statusBarHeightId != 0) {
				popupYOffset += getResources().getDimensionPixelSize(statusBarHeightId);
			}

		}

		// Anchored to the top end corner of the window, pushed down by the offset.
		periodPopup.showAtLocation(rootView, Gravity.END | Gravity.TOP, 0, popupYOffset);
	}


	/**
	 * Each call has its own items buffer, so a disposed older subscription never writes into the
	 * current one. Work runs on the ApiManager scheduler and results arrive on the main thread.
	 */
	private Disposable loadScores(Observable<DatumHealthScores> data) {
		final List<DatumHealthScores> items = new ArrayList<>();
		return data
			.subscribeOn(ApiManager.getScheduler())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(new DisposableObserver<DatumHealthScores>() {

				private void onRetry(View view) {
					HealthScoreTimelineFragment.this.refresh();
				}

				@Override
				public void onNext(DatumHealthScores result) {
					// Swipe-to-refresh is disabled in onViewCreated and only re-enabled once a row
					// or an error arrives.
					refreshLayout.setEnabled(true);
					// rows without a score change are not shown
					if (result.getDelta() != null && result.getDelta().getScore() != 0) {
						items.add(result);
					}
				}

				@Override
				public void onComplete() {
					progressBar.setVisibility(View.GONE);
					refreshLayout.setRefreshing(false);

					// The message is shown only when nothing was kept and the adapter is empty,
					// which loadPeriod guarantees by clearing it. For example, a period whose rows
					// all have a zero delta shows the message. Daily and weekly share one text;
					// monthly uses another.
					if (items.size() == 0 && adapter.isEmpty()) {
						emptyMessageView.setVisibility(View.VISIBLE);
						switch (period) {
							case DAILY:
								emptyMessageView.setText(StringIds.TL_10);
								break;
							case WEEKLY:
								emptyMessageView.setText(StringIds.TL_10);
								break;
							case MONTHLY:
								emptyMessageView.setText(StringIds.TL_11);
								break;
						}
					} else {
						adapter.setData(items);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onError(Throwable e) {
					refreshLayout.setEnabled(true);
					refreshLayout.setRefreshing(false);
					progressBar.setVisibility(View.GONE);
					// Hides the progress indicators and lets ApiErrorUtils report the error on
					// rootView; the retry callback calls refresh, which reruns the full reload.
					ApiErrorUtils.handleGenericError(
						e,
						rootView,
						view -> onRetry(view));

				}
			});
	}

	/**
	 * The adapter receives the field while the request uses the parameter. Every caller here
	 * passes the field, so both agree. Needs onCreateView to have run, because progressBar,
	 * emptyMessageView and adapter are created there.
	 */
	private void loadPeriod(Frequency period) {
		progressBar.setVisibility(View.VISIBLE);
		emptyMessageView.setVisibility(View.GONE);
		adapter.setPeriod(HealthScoreTimelineFragment.this.period);
		adapter.clear();
		adapter.notifyDataSetChanged();
		if (disposable != null) {
			disposable.dispose();
		}
		disposable = loadScores(HealthScoreService.getInstance().getTimeline(period));
	}

	@Override
	@Nullable
	public UserHeaderFragment getHeader() {
		return dataHolder;
	}

	@Override
	public void refresh() {
		// Expires the GET_TIMELINE cache entry before reloading the current period.
		CacheManager.instance.expire(AnalyticsEvent.GET_TIMELINE);
		loadPeriod(period);
	}

	@Override
	public List<Fragment> getTabFragments() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(ResourceIds3.fragment_timeline, container, false);

		// The menu hook lets onPrepareOptionsMenu hide the unrelated actions and show the period
		// group.
		setHasOptionsMenu(true);

		rootView = v;

		final UserHeaderContainerView fhv = new UserHeaderContainerView(getActivity());

		fhv.showFragment(dataHolder, getChildFragmentManager());


		ExpandableListView listView = (ExpandableListView) v.findViewById(ViewIds.timeline_list);

		progressBar = (ProgressBar) v.findViewById(ViewIds.progress_bar);
		emptyMessageView = (TextView) v.findViewById(ViewIds.empty_message);
		adapter = new HealthScoresAdapter(getActivity(), new ArrayList<>());

		listView.addHeaderView(fhv);

		View footerView = LayoutInflater.from(getActivity()).inflate(ResourceIds3.listview_footer_white, null, false);
		listView.addFooterView(footerView);

		listView.setAdapter(adapter);

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (disposable != null) {
			disposable.dispose();
		}
	}

	public void onEventMainThread(RefreshHealthscoreEvent event) {
		// Reloads only when this fragment is the visible page.
		if (getUserVisibleHint()) refresh();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == ViewIds.action_period) {
			showPeriodPopup();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(ViewIds.action_sort).setVisible(false);
		menu.findItem(ViewIds.action_calendar).setVisible(false);
		menu.findItem(ViewIds.action_recreate).setVisible(false);

		menu.findItem(ViewIds.menu_group_period).setVisible(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The isRegistered guard avoids registering twice when onResume runs again without onStop.
		// Sticky registration also delivers the last sticky event posted before registering.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().registerSticky(this);
		}

		if (dataHolder != null) {
			dataHolder.setContentVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Pull-to-refresh posts a general RefreshEvent on the EventBus instead of calling refresh
		// directly.
		refreshLayout = SwipeRefreshHelper.setupSwipeRefresh(view, () -> {
			EventBus.getDefault().post(new RefreshEvent());
		});

		if (refreshLayout != null) {
			refreshLayout.setEnabled(false);
		}

		super.onViewCreated(view, savedInstanceState);

		// When hidden, the load is deferred until setUserVisibleHint(true).
		if (getUserVisibleHint()) {
			loadPeriod(period);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Each time the page becomes visible, it reloads and logs a screen-open event.
		if (isVisibleToUser) {
			// Before the view exists, onViewCreated performs the load instead.
			if (getView() != null) {
				loadPeriod(period);
			}

			TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
				TrackingState.of(HealthScoreTimelineFragment.class, HealthScoreTimelineFragment.class));

		}
	}
}
