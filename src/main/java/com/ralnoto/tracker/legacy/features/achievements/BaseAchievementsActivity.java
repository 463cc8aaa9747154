/*
 * Shared base for the achievement list screens: it owns the RecyclerView, swipe-to-refresh and
 * empty-state views, while subclasses supply the adapter, the fetch, the cache entry to expire and
 * the sorting of rows. initViews creates the adapter and calls reload, which starts a catalog sync
 * and the subclass fetch side by side. Subclasses pass AchievementsList.class when subscribing,
 * the same key under which achievementsObserver is registered. That observer either shows the
 * empty view or clears the adapter and hands the data to bindItems. Two nested comparators give
 * subclasses their sort orders: newest earned first, or progress toward the catalog target.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BindingActivity;
import com.ralnoto.tracker.legacy.adapters.BaseAchievementsAdapter;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.sync.CatalogAchievementsSyncAction;
import com.ralnoto.tracker.legacy.databinding.RecyclerRefreshBinding;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class BaseAchievementsActivity extends BindingActivity<RecyclerRefreshBinding> {

    /// data
    protected BaseAchievementsAdapter adapter;

    /// callbacks
    private ResultCallback<AchievementsList> achievementsObserver =
            new ResultCallback<AchievementsList>() {
                @Override
                public void onResult(AchievementsList object) {

                    // A null data list is handled the same way as an empty one.
                    List<AchievementsList.Datum> achieveList = object.getData();
                    if (achieveList == null || achieveList.isEmpty()) {
                        binding.recyclerView.setVisibility(View.GONE);
                        binding.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        binding.recyclerView.setVisibility(View.VISIBLE);
                        binding.emptyView.setVisibility(View.GONE);

                        // Old rows are dropped before bindItems, so a repeated result replaces the
                        // list instead of adding to it.
                        adapter.clearItems();

                        bindItems(adapter, achieveList);
                    }
                }

                @Override
                public void onComplete() {
                    // Runs once the request finishes, whether or not rows were bound, and ends the
                    // refresh spinner through onRequestComplete.
                    onRequestComplete();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pull-to-refresh goes through onRefreshRequested, which also empties the list and expires
        // the cached fetch. The listener set in initViews only reloads.
        binding.swipeRefresh.setOnRefreshListener(this::onRefreshRequested);
    }

    protected abstract BaseAchievementsAdapter createAdapter();

    /** refresh */
    private void onRefreshRequested() {
        // Clearing and notifying first removes stale rows from the screen while the new request
        // runs. logFetchEvent then expires the subclass's cache entry before reload issues the new
        // fetch.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        logFetchEvent();

        onShareFailed();
        reload();
    }

    /** logFetchEvent */
    protected abstract void logFetchEvent();

    protected abstract void fetchData();

    protected abstract void bindItems(@NonNull BaseAchievementsAdapter adapter, @NonNull List<AchievementsList.Datum> datumList);

    /**
     * Start's activity
     *
     * @param context
     * @param cls
     */
    public static void startActivity(Context context, Class cls) {
        // Uses a plain explicit intent with no extras. The adapter and the fragment both pass
        // UpcomingAchievementsActivity here.
        context.startActivity(new Intent(context, cls));
    }

    @Override
    protected void onRequestFailed(String throwable) {
        super.onRequestFailed(throwable);
        // After the base handling, onShareDone runs and an offline message is shown through the
        // swipe-refresh view.
        onShareDone();
        ApiErrorUtils.showOfflineMessage(binding.swipeRefresh);
    }

    @Override
    protected void initViews() {
        // This listener only calls reload. It neither clears rows nor expires the cache.
        setRefreshListener(this::reload);
        adapter = createAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        // The first load happens here, after the adapter is attached to the list.
        reload();
    }

    /** reload */
    private void reload() {
        // The catalog sync and the data fetch run concurrently, and nothing here orders them.
        // ProgressComparator reads the catalog from the local database at sort time.
        loadCatalog();
        fetchData();
    }

    /** update the catalog database */
    private void loadCatalog() {
        // The sync result is ignored and errors are only logged. The subscription is kept in
        // disposables together with the screen's other requests.
        disposables.add(
                new CatalogAchievementsSyncAction(true)
                        .observe()
                        .compose(PagedRequests.ioToMain())
                        .subscribe(result -> {}, ErrorReporter::logException));
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds3.activity_achievements_list;
    }

    /**
     * Registers the observers.
     *
     * @param eventMap The map of observers
     */
    @Override
    protected void initEventMap(Map<Class<?>, ResultCallback> eventMap) {
        // Routes results of type AchievementsList to achievementsObserver. Subclasses pass the
        // same class to subscribeAndDispatch.
        eventMap.put(AchievementsList.class, achievementsObserver);
    }

    @Override
    protected void onEmptyResult() {
        super.onEmptyResult();
        binding.emptyView.setVisibility(View.VISIBLE);
        binding.recyclerView.setVisibility(View.GONE);
    }

    protected void onRequestComplete() {
        onShareDone();
        stopRefreshing();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.achievements_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both handled ids still fall through to super.onOptionsItemSelected, and its value is
        // returned.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == ViewIds.action_refresh) {
            onRefreshRequested();
        }

        return super.onOptionsItemSelected(item);
    }

    protected class EarnedTimeComparator implements Comparator<AchievementsList.Datum> {

        private final SimpleDateFormat dateFormat = DateUtil.newFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
                true);

        @Override
        public int compare(AchievementsList.Datum o1, AchievementsList.Datum o2) {
            try {
                // A missing earned time on either side counts as a tie. Collections.sort keeps
                // tied items in their original relative order.
                if (o1.getEarnedTime() == null || o2.getEarnedTime() == null) return 0;

                Date t1 = dateFormat.parse(o1.getEarnedTime());
                Date t2 = dateFormat.parse(o2.getEarnedTime());
                // The arguments are swapped, so later times sort first: a row earned an hour after
                // another comes before it.
                return t2.compareTo(t1);
            } catch (ParseException pe) {
                // An unparseable time is logged and treated as a tie instead of failing the sort.
                ErrorReporter.logException(pe);
                return 0;
            }
        }
    }

    /// compares achievements by their completed percentage
    protected class ProgressComparator implements Comparator<AchievementsList.Datum> {
        @Override
        public int compare(AchievementsList.Datum o1, AchievementsList.Datum o2) {
            try {
                CatalogAchievement achievement1 = LegacyDbUtils.getAchievement(
                        o1.getAchievement(),
                        o1.getTier());
                CatalogAchievement achievement2 = LegacyDbUtils.getAchievement(
                        o2.getAchievement(),
                        o2.getTier());

                // Progress is value divided by the catalog target taken as an int; for example,
                // value 3 against target 4 gives 0.75. A row without a catalog entry counts as
                // 0.0.
                Double progress1 = achievement1 != null
                        ? ((o1.getValue().doubleValue() / achievement1.getTargetValue().intValue()))
                        : 0.0;
                Double progress2 = achievement2 != null
                        ? ((o2.getValue().doubleValue() / achievement2.getTargetValue().intValue()))
                        : 0.0;

                // When progress is equal, whether a catalog entry exists decides first, and names
                // decide after that.
                if (progress1.compareTo(progress2) == 0) {
                    if (achievement1 == null || achievement2 == null) {
                        // A row without a catalog entry compares as greater than one that has an
                        // entry. For example, a 0.0 row with no entry against a catalogued row
                        // with value 0 returns 1.
                        return Boolean.compare(achievement1 == null, achievement2 == null);
                    }
                    // Names are compared in reverse, so Z sorts before A in natural order. When a
                    // caller reverses the comparator, this becomes alphabetical.
                    return achievement2.getName().compareTo(achievement1.getName());
                } else {
                    return progress1.compareTo(progress2);
                }
            } catch (NullPointerException e) {
                ErrorReporter.logException(e);
            }
            return 0;
        }
    }
}
