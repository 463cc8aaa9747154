/*
 * Lists blood test results for the selected period by loading rows from the local bloodwork table
 * through a cursor loader. Each row is split into one list entry per measure whose value is above
 * zero. A refresh schedules an upload task, starts a remote fetch for the same date window and
 * restarts the loader. Refresh and update events received between onStart and onStop also restart
 * the loader. The window from buildQueryParams is read again each time the loader is created, so
 * every reload queries the current period.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.activeandroid.content.ContentProvider;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.holders.FastingGlucoseEntry;
import com.ralnoto.tracker.legacy.holders.HbA1cEntry;
import com.ralnoto.tracker.legacy.holders.HdlEntry;
import com.ralnoto.tracker.legacy.holders.LdlEntry;
import com.ralnoto.tracker.legacy.holders.TriglycerideHolder;
import com.ralnoto.tracker.legacy.holders.WhiteBloodCellEntry;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.model.db.DBBloodwork;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateBloodworksEvent;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.sync.BloodworkFetchTask;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodworkListFragment extends BasePeriodFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Remote fetch started by the latest refresh; each refresh replaces it, and onDestroyView
     * disposes it.
     */
    private Disposable bloodworkSubscription;

    /**
     * Restarting loader 52609 makes onCreateLoader run again, so the query uses the current date
     * window; the rows arrive in onLoadFinished.
     */
    private void reloadBloodworks() {
        getListFragment().showLoading();
        getLoaderManager().restartLoader(52609, null, this);
    }

    @Override
    protected ValueEntryFragment createHistoryFragment() {
        return BloodworkEntryFragment.newFullInstance();
    }

    @Override
    protected BaseHealthChartFragment createListFragment() {
        return new DefaultHealthChartFragment();
    }

    @Override
    protected SelectableListFragment createChartFragment() {
        return new BloodworkDeleteFragment();
    }

    /**
     * Builds the date window shared by the remote fetch and the local query: both bounds as UTC
     * strings from the base class dates, plus a deleted flag that only the fetch task receives.
     * onCreateLoader reads only from and before.
     */
    protected Map<String, String> buildQueryParams() {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("from", DateUtil.formatUtc(getFromDate()));
        queryMap.put("before", DateUtil.formatUtc(getBeforeDate()));
        queryMap.put("deleted", Boolean.TRUE.toString());
        return queryMap;
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Cursor cursor) {
        bindCursor(cursor);
    }

    /**
     * Turns each cursor row into up to six entries and hands them all to refreshWithItems, grouped
     * by measure in the order tsc, hdl, ldl, tgl, fbg, a1c. Within a group, entries keep the
     * cursor order, which is newest first from the loader's sort. A null or empty cursor yields an
     * empty list.
     */
    public void bindCursor(Cursor cursor)
    {
        List resultList = new ArrayList<>();
        List tscList = new ArrayList<>();
        List hdlList = new ArrayList<>();
        List ldlList = new ArrayList<>();
        List tglList = new ArrayList<>();
        List fbgList = new ArrayList<>();
        List a1cList = new ArrayList<>();

        // moveToFirst both checks that rows exist and positions the cursor, so the do-while reads
        // the first row before it advances; column indices are looked up once for all rows.
        if (cursor != null && cursor.moveToFirst()) {
            int fbgIndex = cursor.getColumnIndex("Fbg");
            int hdlIndex = cursor.getColumnIndex("Hdl");
            int ldlIndex = cursor.getColumnIndex("Ldl");
            int tglIndex = cursor.getColumnIndex("Tgl");
            int tscIndex = cursor.getColumnIndex("Tsc");
            int a1cIndex = cursor.getColumnIndex("A1c");
            int lastIndex = cursor.getColumnIndex("Time");
            int salvageableIndex = cursor.getColumnIndex("Deletable");
            int bloodSourceIndex = cursor.getColumnIndex("Source");
            int idIdx = cursor.getColumnIndex("_id");

            do {
                try {
                    String time = cursor.getString(lastIndex);
                    // The shown time goes through formatDate, while the datum below keeps the raw
                    // Time column value.
                    time = formatDate(time);
                    String id =  cursor.getString(idIdx);
                    boolean salvageable = cursor.getInt(salvageableIndex) != 0;
                    // A row with no Source is attributed to this app's own name.
                    String source =  cursor.getString(bloodSourceIndex) == null ? DataSources.getAppName() : cursor.getString(bloodSourceIndex);

                    // The builder keeps earlier values, so each entry carries every value set before it.
                    BloodworkDatum tagged;
                    BloodworkDatum.DatumBuilder builder = new BloodworkDatum.DatumBuilder();

                    builder.deletable(salvageable);
                    builder.id(id);
                    builder.time(cursor.getString(lastIndex));
                    builder.source(source);

                    double fbg = cursor.getDouble(fbgIndex);
                    double ldl = cursor.getDouble(ldlIndex);
                    double hdl = cursor.getDouble(hdlIndex);
                    double tgl = cursor.getDouble(tglIndex);
                    double tsc = cursor.getDouble(tscIndex);
                    double a1c = cursor.getDouble(a1cIndex);

                    // A value of zero or below adds no entry and is not set on the builder.
                    // Example: a row with hdl 50 and a1c 6 gives an HdlEntry whose datum holds
                    // only hdl, and an HbA1cEntry whose datum holds hdl and a1c.
                    if (tsc > 0.0d) {
                        builder.tsc(tsc);
                        tagged = builder.build();

                        tscList.add(new WhiteBloodCellEntry(time, tagged));
                    }
                    if (hdl > 0.0d) {
                        builder.hdl((hdl));
                        tagged = builder.build();

                        hdlList.add(new HdlEntry(time, tagged));
                    }
                    if (ldl > 0.0d) {
                        builder.ldl(ldl);
                        tagged = builder.build();

                        ldlList.add(new LdlEntry(time, tagged));
                    }
                    if (tgl > 0.0d) {
                        builder.tgl(tgl);
                        tagged = builder.build();

                        tglList.add(new TriglycerideHolder(time, tagged));
                    }
                    if (fbg > 0.0d) {
                        builder.fbg(fbg);
                        tagged = builder.build();

                        fbgList.add(new FastingGlucoseEntry(time, tagged));
                    }
                    if (a1c > 0.0d) {
                        builder.a1c(a1c);
                        tagged = builder.build();

                        a1cList.add(new HbA1cEntry(time, tagged));
                    }
                } catch (Exception ex) {
                    // A failing row is logged and skipped, and continue goes on to the moveToNext
                    // check. Any entries already added for that row before the failure stay in
                    // their lists.
                    ErrorReporter.logException(ex);
                    continue;
                }
            } while (cursor.moveToNext());
        }

        // Lists are joined in a fixed order, so all entries of one measure sit together.
        resultList.addAll(tscList);
        resultList.addAll(hdlList);
        resultList.addAll(ldlList);
        resultList.addAll(tglList);
        resultList.addAll(fbgList);
        resultList.addAll(a1cList);
        refreshWithItems(resultList);
    }

    @Override
    public void refresh() {
        super.refresh();
        // The upload task is queued before the fetch starts. The fetched list is ignored here, and
        // fetch errors are only logged.
        TaskManager.schedule(getContext(), TaskFactory.createTask("UPLOAD_BLOOD_WORKS_TASK"));
        bloodworkSubscription = new BloodworkFetchTask(buildQueryParams(), true)
                .observe()
                .compose(PagedRequests.ioToMain())
                .subscribe(list -> {
                },gt -> {
                    ErrorReporter.logException(gt);
                });

        // The local reload runs at once and does not wait for the fetch to end.
        reloadBloodworks();
    }

    /**
     * Queries the bloodwork table for rows whose Time lies in the window, both ends inclusive,
     * that are not deleted and are valid, newest first. The projection covers every column
     * bindCursor reads.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = new CursorLoader(getContext());
        cursorLoader.setUri(ContentProvider.createUri(DBBloodwork.class, null));

        Map<String, String> queryParams = buildQueryParams();
        // datetime() on both sides makes SQLite compare the stored Time and the UTC bounds as
        // date-times, not as plain text.
        cursorLoader.setSelection(
                "datetime(Time) >= datetime(" + "'"  + queryParams.get("from") +  "')"
                        + " AND "
                        + "datetime(Time) <= datetime(" + "'" + queryParams.get("before") + "') AND "
                        + "Deleted" + " = 0" + " AND " +
                        "Valid" + " = 1");

        cursorLoader.setProjection(new String[] { "_id", "A1c", "Ldl", "Hdl", "Tgl", "Tsc", "Fbg", "Time", "SelfLink", "Deletable", "Source" });
        cursorLoader.setSortOrder("Time" + " DESC");
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    @Override public void onDestroyView() {
        // The null check covers a view destroyed before any refresh has run.
        if (bloodworkSubscription != null) bloodworkSubscription.dispose();
        super.onDestroyView();
    }

    /**
     * RefreshEvent and UpdateBloodworksEvent both only reload local rows; neither starts a fetch
     * or an upload.
     */
    @Override
    public void onEventMainThread(RefreshEvent event) {
        reloadBloodworks();
    }

    @Override
    public void onStart() {
        super.onStart();

        // registerSticky also delivers the latest sticky event of each subscribed type at once.
        // The isRegistered check avoids registering twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    @Override public void onStop() {
        super.onStop();

        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sends a screen-open analytics event each time the view is created, passing this class
        // for both TrackingState arguments.
        TrackerApplication.getInstance().getAnalytics()
                .trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(BloodworkListFragment.class, BloodworkListFragment.class));
    }

    public void onEventMainThread(UpdateBloodworksEvent event) {
        reloadBloodworks();
    }
}
