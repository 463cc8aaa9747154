/*
 * Shows chart rows for one movement measure (duration, energy, distance or elevation) over a time
 * period. It reads DBMovements through a CursorLoader and maps the rows into
 * ActivityDetailsAdapter items. onCreate reads the measure from the arguments. onViewCreated reads
 * the period, starts loader 0 and then starts a summaries sync, after which reload runs. onLoaded
 * switches to a new period, restarts the loader and syncs again. param and period must both be set
 * before the loader callbacks run.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.content.ContentProvider;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.TimePeriod;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.activity.details.ActivitiesDetailsUiModel;
import com.ralnoto.tracker.legacy.activity.details.ActivityDetailsAdapter;
import com.ralnoto.tracker.legacy.activity.details.ChartDataMapper;
import com.ralnoto.tracker.legacy.callbacks.ContentCallback;
import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.model.MovementParam;
import com.ralnoto.tracker.legacy.model.db.DBMovements;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.sync.SummariesSyncAction;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;

public class MovementChartFragment extends RecyclerListFragment implements ContentCallback {

    private MovementParam param;
    private TimePeriod period;
    private ActivityDetailsAdapter chartAdapter;
    private LoaderManager loaderManager;
    private Disposable loadSubscription;

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // A CUSTOM period selects rows whose Date lies between its start and end dates, both
        // inclusive. Any other period selects rows from a number of days ago onward; with 7 days,
        // for example, the start is the date seven days back. TODAY takes getDefaultDays directly,
        // and the rest go through getPeriodDays. Rows come newest first.
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            switch (period) {
                case CUSTOM:

                    final String selection = "Date >= ? AND Date <= ?";
                    String start = DateUtil.formatDateOnly(new Date(period.getStartMillis()));
                    String end = DateUtil.formatDateOnly(new Date(period.getEndMillis()));
                    String[] selectionArgs = new String[]{start, end};

                    return new CursorLoader(
                            getActivity(),
                            ContentProvider.createUri(DBMovements.class, null),
                            null,
                            selection,
                            selectionArgs,
                            "Date DESC"
                    );

                default:
                    start = DateUtil.formatDateOnly(
                            new Date(
                                    DateUtil.millisDaysAgo(
                                            period.equals(TimePeriod.TODAY)
                                                    ? period.getDefaultDays()
                                                    : getPeriodDays()
                                    )
                            )
                    );

                    selectionArgs = new String[]{start};

                    return new CursorLoader(
                            getActivity(),
                            ContentProvider.createUri(DBMovements.class, null),
                            null,
                            "Date >= ?",
                            selectionArgs,
                            "Date DESC"
                    );
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, @Nullable Cursor cursor) {
            // On a null cursor the adapter keeps its previous items and only a toast is shown.
            if (cursor == null) {
                ToastUtil.showToastResource(getActivity(), StringIds.error_loading_data);
                return;
            }

            bindCursor(cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };


    /**
     * Maps the measure to the DBMovements column that bindCursor reads values from. An unlisted
     * measure yields an empty column name.
     */
    private String getValueColumn() {
        switch (param) {
            case duration:
                return "Duration";
            case energy:
                return "Energy";
            case distance:
                return "Distance";
            case elevation:
                return "Elevation";
            default:
                return "";
        }
    }

    /**
     * A CUSTOM period counts the days between its start and end; any other uses its default day
     * count.
     */
    private int getPeriodDays() {
        switch (period) {
            case CUSTOM:
                return DateUtil.daysBetween(
                        period.getStartMillis(),
                        period.getEndMillis()
                );
            default:
                return period.getDefaultDays();
        }
    }

    /**
     * Builds "name, unit"; distance and elevation take their unit labels from UnitConverter.
     */
    private String getYAxisLabel() {
        switch (param) {
            case distance:
                return getString(StringIds.distance) + ", " + UnitConverter.getUnitLabel(MeasureUnit.DISTANCE);
            case elevation:
                return getString(StringIds.elevation) + ", " + UnitConverter.getUnitLabel(MeasureUnit.ELEVATION);
            case duration:
                return getString(StringIds.duration) + ", " + getString(StringIds.duration_unit);
            case energy:
                return getString(StringIds.energy) + ", " + getString(StringIds.energy_unit);
            default:
                ErrorReporter.logDebug("Invalid chart Y label");
                return "";
        }
    }

    public static MovementChartFragment newInstance(MovementParam param, TimePeriod period) {
        MovementChartFragment fragment = new MovementChartFragment();
        Bundle args = new Bundle();
        // The measure is stored by enum name, and onCreate reads it back with valueOf, which
        // throws for a missing or unknown name.
        args.putString("MOVEMENT_PARAM", param.name());
        args.putSerializable("TIME_PERIOD_KEY", period);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads one value per row from the measure's column and builds chart models with the axis
     * titles, period and measure. The adapter is then fully rebound.
     */
    private void bindCursor(Cursor cursor) {
        List<HealthScoreItem> chartItems = ChartDataFactory.readBarEntries(cursor, getValueColumn());
        String xAxisTitle = getString(StringIds.chart_x_axis_title);
        String yAxisTitle = getYAxisLabel();
        List<ActivitiesDetailsUiModel> items = ChartDataMapper.buildChartModels(
                getResources(),
                chartItems,
                xAxisTitle,
                yAxisTitle,
                null,
                period,
                param
        );

        chartAdapter.setItems(items);
        chartAdapter.notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        chartAdapter = new ActivityDetailsAdapter();

        return chartAdapter;
    }

    /**
     * Starts a summaries sync for the current period. Results are ignored and errors logged.
     * reload runs after the sync ends either way. Each call disposes the previous sync before
     * storing the new one in loadSubscription, which onDestroy disposes.
     */
    @Override
    public void onEmpty() {
        // Any sync still in flight is disposed before the new one starts.
        openSettings();

        if (loadSubscription != null) {
            loadSubscription.dispose();
        }

        // The sync is driven by the period's parameters joined as a query. Results are ignored and
        // errors are logged. reload runs after completion or error, but not after disposal.
        loadSubscription = new SummariesSyncAction(LinkUrl.joinQuery(period.toParams()))
                .observe()
                .compose(PagedRequests.ioToMain())
                .doAfterTerminate(this::reload)
                .subscribe(r -> {

                }, ErrorReporter::logException);
    }

    @Override
    public void onLoaded(TimePeriod period) {
        // The new period is stored before the restart so onCreateLoader builds its query from it.
        // This needs loaderManager, which onViewCreated sets.
        this.period = period;

        loaderManager.restartLoader(0, null, loaderCallbacks);

        onEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = MovementParam.valueOf(getArguments().getString("MOVEMENT_PARAM"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(ResourceIds3.fragment_chart, container, false);
    }

    @Override
    public void onDestroy() {
        // Stops an in-flight sync. Because doAfterTerminate does not run on disposal, no reload
        // follows.
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }

        super.onDestroy();
    }

    public void onEventMainThread(RefreshEvent o) {
        onEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            // registerSticky also delivers a sticky RefreshEvent that was already posted, which
            // triggers a sync through onEmpty.
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getRecyclerView().setItemAnimator(null);
        getRecyclerView().setNestedScrollingEnabled(false);
        // Read before initLoader, because onCreateLoader switches on period.
        period = (TimePeriod) getArguments().getSerializable("TIME_PERIOD_KEY");

        loaderManager = getLoaderManager();
        loaderManager.initLoader(0, null, loaderCallbacks);

        onEmpty();
    }
}
