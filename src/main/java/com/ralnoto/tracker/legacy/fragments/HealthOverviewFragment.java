/*
 * Shows a health-score bar chart and a feelings summary with a coach prompt. Both are loaded from
 * ApiService on an Rx scheduler, and the results are applied on the main thread. onCreate builds
 * the CompositeDisposable that refreshData clears and refills with one health-score load and one
 * feelings load, so onCreate must run before any refresh. Refreshes are started by view creation,
 * onResume, the sync menu item, a RefreshEvent from the event bus, and the retry actions offered
 * on API errors. The chart lives in a child BarChartFragment, which also supplies the query
 * parameters for the score request.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.MeFeelingsResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;
import com.ralnoto.tracker.legacy.view.CheckYourCoachView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class HealthOverviewFragment extends Fragment implements View.OnClickListener {
	/**
	 * Child chart fragment, created anew in each onCreateView; loadHealthScores sends data or
	 * no-data messages to it.
	 */
	private BarChartFragment healthListFragment;
	/**
	 * Holds the two in-flight loads. It is created in onCreate, cleared on each refresh and
	 * disposed in onDestroy.
	 */
	private CompositeDisposable subscriptions;
	private View feelingsContainer;
	private TextView lastUpdatedText;
	private View footerView;
	private CheckYourCoachView checkYourCoachView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds3.fragment_health_overview, container, false);

		setHasOptionsMenu(true);

		// A new chart fragment replaces whatever sits in the container, so this field points at
		// the fragment just placed there.
		healthListFragment = BarChartFragment.newInstance();

		FragmentTransactions.commitSafely(getChildFragmentManager().beginTransaction().replace(ViewIds.health_list_container, healthListFragment, BarChartFragment.class.getSimpleName()));

		CheckYourCoachView checkYourCoachView = (CheckYourCoachView) view.findViewById(ViewIds.check_coach_view);

		// Tapping the coach view opens the coach chat across all coach categories, with this
		// fragment recorded as the referrer.
		checkYourCoachView.setOnClickListener(v -> openCoachChat(v));

		feelingsContainer = view.findViewById(ViewIds.feelings_container);
		lastUpdatedText = (TextView) view.findViewById(ViewIds.last_updated_text);

		this.checkYourCoachView = (CheckYourCoachView) view.findViewById(ViewIds.check_coach_view);

		footerView = view.findViewById(ViewIds.footer_text_container);
		footerView.setOnClickListener(this);
		// Feelings, footer and coach views start hidden. loadFeelings reveals the coach view on a
		// response and the footer once the request ends.
		ViewUtils.setVisibilityAll(View.GONE, feelingsContainer, footerView, checkYourCoachView);

		// Starts both loads as soon as the view exists; subscriptions is already set because
		// onCreate runs before onCreateView.
		refreshData();

		return view;
	}

	/**
	 * Declared to throw so it fits the Action used by doAfterTerminate, whose run method may
	 * throw.
	 */
	private void showFooter() throws Exception {
		footerView.setVisibility(View.VISIBLE);
	}

	private void openCoachChat(View v) {
		CoachChatActivity.startWithTracking(getActivity(), Category.ALL_COACH_CATEGORIES, TrackingState.ofRefer(HealthOverviewFragment.class));
	}

	private Disposable loadHealthScores() {
		// Requests current scores with the chart's own query parameters and delivers them on the
		// main thread.
		return ApiService.getInstance().getCurrentHealthScores(healthListFragment.getQueryParams())
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<UserHealthScoreResult>() {

					@Override
					public void onNext(UserHealthScoreResult scoreResult) {
						List<DatumHealthScores> healthScores = scoreResult.getData();
						// A list with items is turned into chart items of the FEELINGS type; any
						// other result shows the seven-day no-data text.
						if (StringUtils.hasItems(healthScores)) {
							List<HealthScoreItem> items = ChartDataFactory.fromHealthScores(healthScores, DatumHealthScores.Type.FEELINGS);
							healthListFragment.setData(items);
						} else {
							healthListFragment.showNoData(StringIds.last_seven_days_no_data);
						}
					}

					@Override
					public void onError(Throwable e) {
						// When offline, the chart also switches to a no-connection message. Every
						// error then goes to the generic handler with a retry that reruns both
						// loads.
						if(!NetworkUtils.isConnected()) {
							healthListFragment.showNoData(StringIds.last_seven_days_no_connection);
						}
						ApiErrorUtils.handleGenericError(e, getView(), v -> retry(v));
					}

					@Override
					public void onComplete() {
					}

					private void retry(View view) {
						HealthOverviewFragment.this.refreshData();
					}
				});
	}

	private Disposable loadFeelings() {
		return ApiService.getInstance()
				.getFeelings()
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.doAfterTerminate(() -> showFooter())
				.subscribeWith(new DisposableObserver<MeFeelingsResult>() {
					@Override
					public void onNext(MeFeelingsResult meFeelingsResult) {
						List<Feelings> feelingsList = meFeelingsResult.getData();
						// The coach view becomes visible for any successful response, even an
						// empty one; the branches below only choose its message.
						checkYourCoachView.setVisibility(View.VISIBLE);
						if (feelingsList != null && !feelingsList.isEmpty()) {
							try {
								// Only the first entry's modification time is used. A time that
								// parses is shown through the localized last-updated format, and
								// the coach message is set to the recent variant.
								Calendar calendar = DateUtil.parseIsoCalendar(feelingsList.get(0).getModificationTime());
								lastUpdatedText.setText(DateUtil.formatLocalized(getString(StringIds.last_updated_timestamp_fmt),
										calendar.getTime()));
								feelingsContainer.setVisibility(View.VISIBLE);
								checkYourCoachView.setMessage(StringIds.coach_check_recent, true);
							} catch (ParseException e) {
								ErrorReporter.logException(e);
								feelingsContainer.setVisibility(View.GONE);
								checkYourCoachView.setMessage(StringIds.coach_check_outdated, false);
							}
						} else {
							feelingsContainer.setVisibility(View.GONE);
							checkYourCoachView.setMessage(StringIds.coach_check_outdated, false);
						}
					}

					@Override
					public void onError(Throwable e) {
						ErrorReporter.logException(e);
						ApiErrorUtils.handleGenericError(e, getView(), v -> retry(v));
						// On failure the feelings block stays hidden, while doAfterTerminate still
						// reveals the footer.
						feelingsContainer.setVisibility(View.GONE);
					}

					@Override
					public void onComplete() {
					}

					private void retry(View view) {
						HealthOverviewFragment.this.refreshData();
					}
				});

	}

	public void refreshData() {
		// Clearing disposes any running loads before new ones start, so repeated refreshes leave
		// at most one load of each kind alive.
		this.subscriptions.clear();
		this.subscriptions.add(loadHealthScores());
		this.subscriptions.add(loadFeelings());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView so refreshData has a container from the first
		// view creation onward.
		subscriptions = new CompositeDisposable();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
		// Sticky registration delivers a RefreshEvent posted while the screen was away. The
		// isRegistered check avoids registering twice, since only onStop unregisters.
		if(!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().registerSticky(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Export is never offered on this screen.
		menu.findItem(ViewIds.action_export_data).setVisible(false);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == ViewIds.action_sync) {
			refreshData();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// Disposes in-flight loads so their callbacks no longer reach this fragment's views after
		// destruction.
		subscriptions.clear();
		subscriptions.dispose();
		super.onDestroy();
	}

	public void onEventMainThread(RefreshEvent event) {
		refreshData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.footer_text_container) {
			// Footer tap opens ActivityWithArrowBack with this fixed code.
			ActivityWithArrowBack.start(getActivity(), 43975);
		}
	}
}
