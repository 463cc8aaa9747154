/*
 * Shows a stress overview: a bar chart of stress health scores, plus a feelings section with the
 * date of a recorded feeling and a link to the coach chat. onCreateView wires the views and builds
 * a combined request that pairs lifestyle data with health scores. It then attaches the chart
 * fragment and starts both the combined request and the feelings request. Refresh, from the menu
 * or from a RefreshEvent, goes through reloadData, which cancels and restarts both requests. Both
 * subscriptions share one composite that is cleared when the view goes, and the fragment listens
 * on the event bus from onResume to onStop.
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

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.HealthOverview;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult;
import com.ralnoto.tracker.legacy.model.beans.MeFeelingsResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;
import com.ralnoto.tracker.legacy.view.CheckYourCoachView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StressOverviewFragment extends Fragment {

    private Disposable healthScoresDisposable;
    private Disposable feelingsDisposable;
    private BarChartFragment timelineFragment;
    /**
     * Created once per fragment instance and only cleared, never disposed, so it can take new
     * subscriptions after the view is recreated.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private TextView feelingsDateView;
    private View feelingsContainer;
    /**
     * Built with zip, so it emits only after both the lifestyles source and the health scores
     * source have emitted, pairing them into one HealthOverview.
     */
    private Observable<HealthOverview> combinedData;

    private Disposable subscribeHealthScores() {
        return combinedData.subscribeOn(ApiManager.getScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<HealthOverview>() {
                    @Override
                    public void onNext(HealthOverview healthOverview) {
                        // Only the score half of the overview is used here. A score list without
                        // items, as judged by StringUtils.hasItems, shows the no-scores message
                        // instead of bars.
                        List<DatumHealthScores> scoreData = healthOverview.getScore().getData();
                        if (StringUtils.hasItems(scoreData)) {
                            List<HealthScoreItem> chartItems = ChartDataFactory.fromHealthScores(
                                    scoreData, DatumHealthScores.Type.STRESS);
                            timelineFragment.setData(chartItems);
                        } else {
                            timelineFragment.showNoDataMessage(StringIds.noHealthScores);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the chart shows the no-scores message, and the error view
                        // offers a retry that reloads both requests.
                        timelineFragment.showNoDataMessage(StringIds.noHealthScores);
                        ApiErrorUtils.handleGenericError(e, getView(), view -> retry(view));
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void retry(View view) {
                        reloadData();
                    }
                });
    }

    private Disposable subscribeFeelings() {
        return ApiService.getInstance().getFeelings()
                .subscribeOn(ApiManager.getScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MeFeelingsResult>() {

                    @Override
                    public void onNext(MeFeelingsResult response) {
                        List<Feelings> data = response.getData();
                        if (data == null || data.isEmpty()) {
                            feelingsContainer.setVisibility(View.GONE);
                        } else {
                            try {
                                // Only the first feeling's time is shown. A time that fails to
                                // parse is logged and hides the whole section.
                                Calendar cal = DateUtil.parseIsoCalendar(data.get(0).getTime());
                                feelingsDateView.setText(DateUtil.formatLocalized(getString(StringIds.lastFeelingsDateFormat), cal.getTime()));
                                feelingsContainer.setVisibility(View.VISIBLE);
                            } catch (ParseException e) {
                                ErrorReporter.logException(e);
                                feelingsContainer.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged and reported with a retry that reloads both
                        // requests, and the feelings section is hidden.
                        ErrorReporter.logException(e);
                        ApiErrorUtils.handleGenericError(e, getView(), view -> retry(view));
                        feelingsContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void retry(View view) {
                        reloadData();
                    }
                });
    }

    private void openCoachChat(View view) {
        CoachChatActivity.startWithTracking(getActivity(), Category.ALL_COACH_CATEGORIES,
                TrackingState.ofRefer(StressOverviewFragment.class));
    }

    private void reloadData() {
        // The loading message replaces the chart content first. Removing each old subscription
        // from the composite also disposes it, so a late reply from an earlier request cannot
        // update the screen.
        timelineFragment.showNoDataMessage(StringIds.loadingHealthScores);
        if (healthScoresDisposable != null) {
            disposables.remove(healthScoresDisposable);
        }
        healthScoresDisposable = subscribeHealthScores();
        disposables.add(healthScoresDisposable);
        if (feelingsDisposable != null) {
            disposables.remove(feelingsDisposable);
        }
        feelingsDisposable = subscribeFeelings();
        disposables.add(feelingsDisposable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds3.fragmentHealthOverview, container, false);
        setHasOptionsMenu(true);

        // The coach link, the date text and the container are all looked up inside the feelings
        // section, so the layout must provide all three there.
        CheckYourCoachView view = root.findViewById(ViewIds.feelingsSection).findViewById(ViewIds.checkYourCoach);

        view.setOnClickListener(view1 -> openCoachChat(view1));

        feelingsDateView = root.findViewById(ViewIds.feelingsSection).findViewById(ViewIds.feelingsDate);
        feelingsContainer = root.findViewById(ViewIds.feelingsSection).findViewById(ViewIds.feelingsContainer);

        // Lifestyles are requested with a limit of 1 and a before date taken from
        // DateUtil.formatTomorrow.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("limit", "1");
        queryParams.put("before", DateUtil.formatTomorrow());
        Observable<LifestylesResult> lifestylesFeed =
                ApiService.getInstance().getLifestyles(queryParams);

        // The chart fragment must exist before the zip is built, because the score request takes
        // its query parameters from it.
        timelineFragment = BarChartFragment.newInstance();
        combinedData = Observable.zip(lifestylesFeed,
                ApiService.getInstance().getCurrentHealthScores(timelineFragment.getQueryParams()),
                (l, s) -> new HealthOverview(s, l));

        FragmentTransactions.commitSafely(getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.chartContainer, timelineFragment,
                        BarChartFragment.class.getSimpleName()));

        // Both requests start here, before the view is returned, and their results update the
        // views found above.
        healthScoresDisposable = subscribeHealthScores();

        feelingsDisposable = subscribeFeelings();
        disposables.add(feelingsDisposable);
        disposables.add(healthScoresDisposable);
        return root;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * The event bus calls this on the main thread for each RefreshEvent. Because registration is
     * sticky, a RefreshEvent already posted as sticky is delivered when the fragment registers,
     * which reloads the data.
     */
    public void onEventMainThread(RefreshEvent event) {
        reloadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuRefresh) {
            reloadData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null if the menu lacks this item, so this screen's menu must contain
        // it.
        menu.findItem(ViewIds.menuSecondaryAction).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check stops a resume that follows a pause without a stop from registering again
        // while the fragment is still registered. onStop unregisters, so no events arrive while
        // the fragment is stopped.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
