/*
 * Shows where a health score falls among others, as a histogram bar chart. refresh shows a loading
 * message and starts loadHealthScore. That call fetches score percentiles from HealthScoreService
 * on the ApiManager scheduler and handles the result on the main thread, either drawing and
 * highlighting the chart or showing an error message. The parent fragment must be a
 * LifecycleListener; it is told when a load finishes and when pull-to-refresh may be enabled
 * again. RefreshEvent reloads while registered (onResume to onStop), RefreshHealthscoreEvent
 * reloads only while the page is visible, and becoming visible loads only when the chart is empty.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.callbacks.LifecycleListener;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.holders.ScorePercentiles;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshHealthscoreEvent;
import com.ralnoto.tracker.legacy.network.service.HealthScoreService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;
import com.ralnoto.tracker.legacy.utils.chart.ChartHighlighter;
import com.ralnoto.tracker.legacy.utils.chart.ChartViewStyler;
import com.ralnoto.tracker.legacy.utils.chart.TextColorStyler;
import com.ralnoto.tracker.legacy.view.ComparisonChart;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class ComparisonChartFragment extends Fragment implements OnChartValueSelectedListener, Refreshable {
    private ComparisonChart chart;

    private Disposable loadSubscription;
    /**
     * Created with the fragment and disposed in onDestroy, so it survives recreation of the view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private LifecycleListener pullToRefreshCallback;

    /**
     * Does nothing when the factory returns null. The minimum horizontal scale is entries/21: 42
     * entries give a minimum zoom of 2, and 21 entries give 1.
     */
    private static void populateChart(ComparisonChart chart, ScorePercentiles scores) {
        BarData chartDataContainer = ChartDataFactory.createHistogramData(
                chart.getContext(),
                scores.getHistogram()
        );

        if (chartDataContainer == null) {
            return;
        }

        chart.setScaleMinima(chartDataContainer.getEntryCount() / 21f, 1f);
        chart.setData(chartDataContainer);
        ChartHighlighter.highlightComparison(chart, scores, chartDataContainer);
    }

    /**
     * A null throwable stands for an empty response; nothing is logged, but the user sees the same
     * load error and refresh is re-enabled.
     */
    private void showError(@Nullable Throwable throwable) {

        if (throwable != null) {
            ErrorReporter.logException(throwable);
        }

        pullToRefreshCallback.onRefreshFinished();
        pullToRefreshCallback.onRefreshEnabled();

        showMessage(StringIds.loadErrorMessage);
    }

    public static ComparisonChartFragment newInstance() {

        Bundle args = new Bundle();

        ComparisonChartFragment fragment = new ComparisonChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadHealthScore() {
        // CompositeDisposable.remove also disposes, so a load still in flight is cancelled before
        // the new one starts.
        if (loadSubscription != null) {
            disposables.remove(loadSubscription);
        }
        loadSubscription = HealthScoreService.getInstance()
            .getScorePercentiles()
            .subscribeOn(ApiManager.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<NullableBox<ScorePercentiles>>() {
                @Override
                public void onNext(NullableBox<ScorePercentiles> response) {

                    // An empty box is treated as a failure and skips drawing.
                    if (response.value == null) {
                        showError(null);
                        return;
                    }

                    pullToRefreshCallback.onRefreshFinished();
                    populateChart(chart, response.value);
                }

                @Override
                public void onError(Throwable e) {
                    showError(e);
                }

                @Override
                public void onComplete() {
                    // Animation and re-enabling pull-to-refresh wait for completion, after onNext
                    // has set the data.
                    chart.animateY(1000);
                    pullToRefreshCallback.onRefreshEnabled();
                }
            });

        disposables.add(loadSubscription);
    }

    public void animateChartIn() {
        if (chart != null) {
            chart.animateY(0);
        }
    }

    /**
     * Clears the chart so the given text shows as its no-data text; does nothing before the view
     * exists.
     */
    public void showMessage(int message) {
        if (chart != null) {
            chart.clear();
            chart.setNoDataText(getString(message));
            chart.animateY(100);
        }
    }

    @Override
    public void refresh() {
        showMessage(StringIds.loadingMessage);
        loadHealthScore();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceIds3.fragmentComparisonChart, container, false);

        try {
            // A parent that is not a LifecycleListener fails here with a message naming the
            // parent.
            pullToRefreshCallback = (LifecycleListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getParentFragment().toString()
                    + " must implement PullToRefreshCallbackInterface");
        }

        chart = v.findViewById(ViewIds.comparisonChart);

        ChartViewStyler.styleWithOffsets(chart);
        TextColorStyler.setCaptionColor(v.findViewById(ViewIds.captionText));
        TextColorStyler.setSubtitleColor(v.findViewById(ViewIds.subtitleText));

        return v;
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onNothingSelected() {
    }

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public void onResume() {

        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Tracks the screen each time the page becomes visible, and loads only when the chart has
        // no data, so switching back to the tab does not always refetch.
        if (isVisibleToUser) {

            TrackerApplication.getInstance()
                    .getAnalytics()
                    .trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                            TrackingState.of(ComparisonChartFragment.class, ComparisonChartFragment.class));

            if (chart != null && chart.isEmpty()) {
                refresh();
            }

            animateChartIn();
        }
    }

    /**
     * Reloads without showing the loading message, and only while this page is visible.
     */
    public void onEventMainThread(RefreshHealthscoreEvent event) {
        if (getUserVisibleHint()) {
            loadHealthScore();
        }
    }
}
