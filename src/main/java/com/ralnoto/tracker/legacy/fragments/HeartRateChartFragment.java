/*
 * Shows heart-rate, speed and ascent series for the active workout in a chart carousel fragment.
 * onCreate starts a cursor loader over the HeartrateTimeseries rows of the workout id stored in
 * settings. Each load updates the header with the last row's BPM and maps only the rows beyond the
 * points the chart already holds into new chart points, which are added on the main thread.
 * onCreateView reuses a carousel found by tag or creates one whose metric visibility depends on
 * the last workout activity. Speed and ascent arrive through showSpeedAscent and replace their
 * series wholesale.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.activeandroid.content.ContentProvider;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.holders.ChartDataPair;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.utils.ChartDataMapper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.view.ChartMetric;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HeartRateChartFragment extends Fragment {

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until onCreateView runs, while the loader starts in onCreate, so every callback checks
     * it.
     */
    private ChartsCarouselFragment chartFragment;

    private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        @SuppressWarnings("ConstantConditions")
        public void onLoadFinished(Loader<Cursor> loader, @Nullable final Cursor data) {
            // A null cursor counts as a failed load and shows a toast, while an empty cursor
            // leaves the chart and header unchanged.
            if( data == null ) {
                ToastUtil.showToastResource(getActivity(), StringIds.loadingFailed);
                return;
            }

            if( data.getCount() == 0 ) {
                return;
            }

            // The host must be a WorkoutCockpitActivity, or this cast throws ClassCastException.
            final WorkoutCockpitActivity activity = (WorkoutCockpitActivity) getActivity();
            if(activity == null) {
                return;
            }

            StringUtils.tryAccept(activity.getInitialFragment().getHeaderFragment(), hrFragment -> {
                    // This leaves the cursor on the last row, which is why the chart step below
                    // repositions it before mapping.
                    data.moveToLast();
                    hrFragment.updateHeartRate(data.getInt(data.getColumnIndex("BPM")));
            });

            // For example, with 30 heart-rate points shown and 35 rows loaded, the cursor is
            // placed at index 30 before mapping.
            if(chartFragment != null) {
                // skip the points the chart already shows
                data.moveToPosition(chartFragment.countPoints(ChartMetric.HEART_RATE));
                // Mapping runs on the calling thread while the cursor is still valid, and results
                // arrive on the main thread. Errors are reported.
                Disposable chartDataDisposable = ChartDataMapper.toChartPoints(data)
                        .subscribeOn(Schedulers.trampoline())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<NullableBox<ChartDataPoint>>>() {

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorReporter.logException(e);
                            }

                            @Override
                            public void onNext(List<NullableBox<ChartDataPoint>> value) {
                                // The boxes are unwrapped as they are, so a box holding null adds
                                // a null point.
                                List<ChartDataPoint> data = new ArrayList<>();
                                for (NullableBox<ChartDataPoint> val : value) {
                                    data.add(val.value);
                                }
                                // Points that arrive while the chart is hidden are dropped, but
                                // the chart's count does not grow, so the next load starts from
                                // the same position and maps them again.
                                if (chartFragment != null && chartFragment.isVisible()) {
                                    showHeartRates(data);
                                }
                            }
                        });
                disposables.add(chartDataDisposable);
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The heart-rate series is cleared whenever a loader is created, so its first load
            // refills the chart from row 0.
            long current = TrackerApplication.getInstance().getSettings().getActiveWorkoutDatabaseId();
            if(chartFragment != null) {
                chartFragment.clearPoints(ChartMetric.HEART_RATE);
            }
            // The Workout column is matched against the active workout id, bound as a string
            // argument.
            return new CursorLoader(getActivity(),
                    ContentProvider.createUri(HeartrateTimeseries.class, null),
                    null,
                    "Workout = ?",
                    new String[]{String.valueOf(current)},
                    null);
        }


        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // The cursor is no longer valid after a reset, so the points drawn from it are
            // cleared.
            if( chartFragment != null ) {
                chartFragment.clearPoints(ChartMetric.HEART_RATE);
            }
        }
    };

    private void scheduleSeries(ChartMetric metric, List<ChartDataPoint> data) {
        StringUtils.tryAccept(data, d -> applySeries(metric, d));
    }

    /**
     * Clearing before setting makes the new list replace the series instead of extending it.
     */
    private void applySeries(ChartMetric metric, List d) throws Exception {
        if(chartFragment != null) {
            chartFragment.clearPoints(metric);
            chartFragment.setPoints(metric, d);
        }
    }

    private void showHeartRates(List<ChartDataPoint> data) {
        if( chartFragment != null ) {
            int oldSize = chartFragment.countPoints(ChartMetric.HEART_RATE);
            chartFragment.addPoints(ChartMetric.HEART_RATE, data);
            // The chart animates only when it already held points, which means incremental updates
            // animate and the first fill does not.
            if( oldSize != 0 ) {
                chartFragment.animateChart(5000);
            }
        }
    }

    public void startLoader() {
        long current = TrackerApplication.getInstance().getSettings().getActiveWorkoutDatabaseId();
        // A stored id of -1 starts no loader.
        if (-1L != current) {
            // initLoader on the activity's loader manager reuses an existing loader with id 1100
            // and only swaps in these callbacks, so its data survives this fragment being
            // recreated.
            getActivity().getSupportLoaderManager().initLoader(1100, null, loaderCallbacks);
        }
    }

    public void showSpeedAscent(@NonNull ChartDataPair data) {
        scheduleSeries(ChartMetric.SPEED, data.getPrimary());
        scheduleSeries(ChartMetric.ASCENT, data.getSecondary());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoader();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceIds3.fragmentHeartRateChart, container, false);
        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();

        String name = ChartsCarouselFragment.class.getSimpleName();
        // Looking up the carousel by its class's simple name lets a recreated fragment reuse the
        // carousel that is already placed instead of adding a second one.
        chartFragment = (ChartsCarouselFragment) getFragmentManager().findFragmentByTag(name);
        if( chartFragment == null ) {
            boolean metricsVisible = true;
            try {
                String activityId = TrackerApplication.getInstance().getSettings().getLastWorkoutActivity();
                // Metrics are hidden for activities that are not route activities or that settings
                // mark as hiding them, and any exception is logged and leaves them visible.
                if( ! LegacyDbUtils.isRouteActivity(activityId) || TrackerApplication.getInstance().getSettings().hidesChartMetrics(activityId) ) {
                    metricsVisible = false;
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
            chartFragment = ChartsCarouselFragment.newInstance(false, metricsVisible);
            FragmentTransactions.commitSafely(getFragmentManager().beginTransaction().replace(
                    ViewIds.chartContainer, chartFragment, name));
        }
        return v;
    }

    @Override
    public void onDestroyView()  {
        // Clearing disposes the current subscriptions; the container stays usable for later ones.
        disposables.clear();
        super.onDestroyView();
    }
}
