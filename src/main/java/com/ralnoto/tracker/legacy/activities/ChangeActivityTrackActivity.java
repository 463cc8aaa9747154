/*
 * Shows the activity catalog so the user can pick the activity type to track, with a search box to
 * filter it. Two loaders query the CatalogActivity content URI: one loads the full catalog sorted
 * by Name, and one runs a Name LIKE search on each change of the query text. Whichever loader was
 * created last sets adapter.enabled. populateList uses that flag to decide between showing search
 * rows as they are and building a MatrixCursor. That cursor puts up to five preferred activities
 * (given keys, then recent workouts, then defaults) ahead of the whole catalog. An empty catalog
 * starts a sync when the device is online. The sync event, received through EventBus while the
 * screen is resumed, reloads the catalog.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.StatusCursorAdapter;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.ui.DividerDecoration;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.events.SyncCatalogActivitiesEvent;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.parceler.Parcels;

public class ChangeActivityTrackActivity extends EventBusActivity implements
    SearchView.OnQueryTextListener, StatusCursorAdapter.StatusChangeListener {

  /**
   * The loader ids only need to differ from each other; onCreateLoader throws for any id other
   * than these two.
   */
  private static final int CATALOG_ACTIVITIES_LOADER_ID = 586974;
  private static final int SEARCH_LOADER_ID = 586975;

  private StatusCursorAdapter adapter;
  private TextView emptyView;
  private ProgressBar progressBar;
  private LoaderManager loaderManager;
  /**
   * Set to an empty list in onCreate and read by populateList, which does nothing while this is
   * null.
   */
  private List<String> activityKeys;
  private Cursor cursor;
  /**
   * Fallback keys for the preferred section. The list is mutable and lives across loads because
   * addRecentActivities puts recent workout activities in front of it on each call. The list never
   * has fewer than five entries, because the five starting keys are distinct and the
   * duplicate-removal pass only drops repeats.
   */
  private List<String> defaultActivities =
      new ArrayList<>(Arrays.asList("walking", "running", "cycling", "gym", "mountain_biking"));
  private CompositeDisposable disposable = new CompositeDisposable();
  private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks =
      new LoaderManager.LoaderCallbacks<Cursor>() {

        // Schedules the achievements and activities catalog syncs together. The catalog loader is
        // reloaded later when SyncCatalogActivitiesEvent arrives.
        private void syncCatalogData() {

          TaskManager.scheduleAll(ChangeActivityTrackActivity.this,
              TaskFactory.createTask("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
              TaskFactory.createTask("SYNC_CATALOG_ACTIVITIES_TASK"));
        }

        // A null cursor only shows an error toast and leaves the progress bar as it is. An empty
        // cursor clears the list and shows the empty text. Any other cursor is stored and rendered
        // by populateList.
        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {

          if (data == null) {

            ToastUtil.showToastResource(progressBar.getContext(), StringIds.unknown_error);

          } else {

            progressBar.setVisibility(View.GONE);

            if (data.getCount() == 0) {

              ChangeActivityTrackActivity.this.cursor = null;

              adapter.swapCursor(null);
              adapter.notifyDataSetChanged();
              emptyView.setVisibility(View.VISIBLE);

              // Only an empty full catalog starts a sync; an empty search result just shows the
              // empty text.
              if (loader.getId() == CATALOG_ACTIVITIES_LOADER_ID)
                NetworkUtils.runIfConnected(ChangeActivityTrackActivity.this, () -> syncCatalogData(), null);

            } else {

              // populateList reads this field, not the loader's argument, so the field must be set
              // before the call.
              ChangeActivityTrackActivity.this.cursor = data;

              populateList();
            }
          }
        }

        // Setting adapter.enabled here, when the loader is created, tells populateList which
        // rendering path the next result needs: true for the built catalog and false for raw
        // search rows.
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

          switch (id) {
            case CATALOG_ACTIVITIES_LOADER_ID:
              adapter.enabled = true;
              return new CursorLoader(ChangeActivityTrackActivity.this,
                  ContentProvider.createUri(CatalogActivity.class, null), null, null, null,
                  String.format("%s ASC", "Name"));
            case SEARCH_LOADER_ID:
              adapter.enabled = false;
              // Shows the progress bar while a search runs; onLoadFinished hides it again when a
              // non-null cursor arrives.
              progressBar.setVisibility(View.VISIBLE);
              return new CursorLoader(ChangeActivityTrackActivity.this,
                  ContentProvider.createUri(CatalogActivity.class, null), null,
                  "Name LIKE ?", new String[] {"%" + args.getString("QUERY") + "%"},
                  null);
          }
          throw new UnsupportedOperationException("Unsupported loader id: " + id);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
          adapter.swapCursor(null);
        }
      };

  private void swapAdapterCursor(Cursor cursor) {
    adapter.swapCursor(cursor);
  }

  /**
   * Needs both the loaded cursor and activityKeys, and otherwise does nothing. In catalog mode the
   * rows are copied into a MatrixCursor with the catalog's column names. _id, Kind and
   * ModificationTime are filled with empty strings, Phrase repeats the name and Valid is "true".
   * An activity placed in the preferred section also appears again in its alphabetical place among
   * the full catalog rows.
   */
  private void populateList() {

    if (cursor != null && activityKeys != null) {

      emptyView.setVisibility(View.GONE);

      final List<String> addedNames = new ArrayList<>();

      if (adapter.enabled) {

        final String[] columns = new String[] {"_id", "Icon", "Key", "Kind",
            "ModificationTime", "Name", "Normpower", "Phrase",
            "Valid"};

        // Rows for the given keys and recent activities precede the full catalog.
        final MatrixCursor matrixCursor = new MatrixCursor(columns);

        for (String key : activityKeys) {

          final CatalogActivity activity = new Select().distinct().from(CatalogActivity.class)
              .where("Key = ?", key).executeSingle();

          if (activity != null) {

            final String[] rows = {"",
                activity.getIcon(), activity.getKey(),
                "", "",
                activity.getName(),
                String.valueOf(activity.getNormpower()),
                activity.getName(), String.valueOf(true)};
            matrixCursor.addRow(rows);

            addedNames.add(activity.getName());
          }
        }

        // With activityKeys empty, addedNames is empty here, so the recent and default activities
        // are always added.
        if (addedNames.size() < 5)

          addRecentActivities(addedNames, matrixCursor);

        // Moves to the first row before copying, so the loop does not depend on where the cursor
        // was last left.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

          final String[] rows = {"",
              cursor.getString(cursor.getColumnIndexOrThrow("Icon")),
              cursor.getString(cursor.getColumnIndexOrThrow("Key")),
              "", "",
              cursor.getString(cursor.getColumnIndexOrThrow("Name")),
              String.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("Normpower"))),
              cursor.getString(cursor.getColumnIndexOrThrow("Name")),
              String.valueOf(true)};
          matrixCursor.addRow(rows);

          cursor.moveToNext();
        }

        // The swap is posted to the UI thread because the adapter must only change there.
        postCursorToUi(matrixCursor);

      } else {

        // Search results go to the adapter as they are, without the preferred section.
        postCursorToUi(cursor);
      }
    }
  }

  /**
   * Does nothing while TrackService reports that tracking is active, so the activity type cannot
   * be changed in the middle of tracking.
   */
  public static void startIfNotTracking(Context context, TrackingState trackingState) {

    if (!TrackService.isTrackingActive()) {
      NavigationDrawerActivity.launchActivityWithState(context, ChangeActivityTrackActivity.class, trackingState);
    }
  }

  /**
   * Picking an activity in the adapter closes this screen.
   */
  @Override
  public void onStatusChanged() {
    finish();
  }

  /**
   * The adapter, the empty view and the progress bar are set up before initLoader. The loader
   * callbacks use all three, and initLoader can call onCreateLoader right away.
   */
  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);

    // A workout sync is scheduled on each creation, separately from the catalog sync.
    TaskManager.schedule(this, TaskFactory.createTask("SYNC_WORKOUTS_TASK"));

    ThemeManager.getInstance(this);
    ThemeManager.applyTheme(this);

    activityKeys = new ArrayList<>();
    adapter = new StatusCursorAdapter(this, null);

    setContentView(ResourceIds3.activity_recycler_with_search);

    final Toolbar toolbar = findViewById(ViewIds.toolbar);
    toolbar.setTitle(getString(StringIds.activity_list_toolbar));
    setSupportActionBar(toolbar);

    final ActionBar ab = getSupportActionBar();

    if (ab != null) {

      ab.setHomeAsUpIndicator(ResourceIds2.ic_home_up);
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setHomeButtonEnabled(true);
    }

    toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));

    emptyView = findViewById(ViewIds.empty_text);
    progressBar = findViewById(ViewIds.progress_bar);

    final RecyclerView recyclerView = findViewById(ViewIds.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new DividerDecoration(this));
    recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));

    loaderManager = getSupportLoaderManager();
    loaderManager.initLoader(CATALOG_ACTIVITIES_LOADER_ID, null, loaderCallbacks);

    // Unlike the body screen, the navigation-click action is reported whenever a tracking state is
    // passed, with no parameter check.
    final TrackingState trackingState =
        (TrackingState) Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
    if (trackingState != null) {
      TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.TRACK_VIEW_NAVIGATION_ITEM_CLICKED, trackingState);
    }

    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.TRACK_CHOOSE_ACTIVITY_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.analytics_screen_change_track)));
  }

  /**
   * Wraps the swap in runOnUiThread so it works no matter which thread populateList runs on.
   */
  private void postCursorToUi(final Cursor cursor) {
    runOnUiThread(() -> swapAdapterCursor(cursor));
  }

  /**
   * The query takes each activity's latest workout time, grouped by Activity, and keeps the five
   * most recent. Those activities are put in front of defaultActivities, and a LinkedHashSet keeps
   * only the first copy of each, in order. For example, recent ["running", "yoga"] gives
   * ["running", "yoga", "walking", "cycling", "gym", "mountain_biking"].
   */
  private void addRecentActivities(List<String> addedNames, MatrixCursor cursor) {

    final List<Workout> workouts = new Select("_id", "Activity", "MAX(Time) AS Time").from(Workout.class).groupBy("Activity").orderBy(
        "Time DESC").limit(5).execute();

    if (workouts != null) {

      final List<String> activities = CollectionUtils.mapNonNull(workouts, Workout::getActivity);

      defaultActivities.addAll(0, activities);

      final LinkedHashSet<String> set = new LinkedHashSet<>(defaultActivities);
      defaultActivities = new ArrayList<>(set);
    }

    // Only the first five keys are tried. Indexes 0 to 4 always exist because the list never
    // shrinks below five entries.
    for (int i = 0; i < 5; i++) {

      final String key = defaultActivities.get(i);

      if (!StringUtils.isEmptyText(key) && !addedNames.contains(key)) {

        final CatalogActivity activity = new Select().distinct().from(CatalogActivity.class).where(
            "Key = ?", key).executeSingle();

        if (activity != null) {

          final String[] rows = {"",
              activity.getIcon(), activity.getKey(),
              "", "",
              activity.getName(),
              String.valueOf(activity.getNormpower()),
              activity.getName(), String.valueOf(true)};
          cursor.addRow(rows);

          addedNames.add(activity.getName());

          // Stops at five preferred rows in total, counting any rows already added from
          // activityKeys.
          if (addedNames.size() == 5)
            return;
        }
      }
    }
  }

  private void onNavigationClicked(View view) {
    onBackPressed();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(MenuIds.menu_change_activity, menu);

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * This is the greenrobot EventBus main-thread handler. It restarts the catalog loader so the
   * newly synced catalog replaces the current list.
   */
  public void onEventMainThread(SyncCatalogActivitiesEvent event) {
    loaderManager.restartLoader(CATALOG_ACTIVITIES_LOADER_ID, null, loaderCallbacks);
  }

  @Override
  public void onPause() {
    super.onPause();

    // The screen unregisters in onPause and registers again in onResume, so sync events reach it
    // only while it is resumed.
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  /**
   * Hides demo and refresh, shows search, and wires the SearchView to this screen's searchable
   * configuration and query listener each time the menu is prepared.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {

    menu.findItem(ViewIds.action_demo_mode).setVisible(false);
    menu.findItem(ViewIds.action_refresh).setVisible(false);
    menu.findItem(ViewIds.action_search).setVisible(true);

    final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    final SearchView searchView = (SearchView) menu.findItem(ViewIds.action_search).getActionView();
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    searchView.setOnQueryTextListener(this);

    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Each text change restarts the search loader with the new query, replacing any earlier search.
   * Returning false leaves the SearchView's default handling in place.
   */
  @Override
  public boolean onQueryTextChange(String newText) {

    final Bundle bundle = new Bundle();
    bundle.putCharSequence("QUERY", newText);

    loaderManager.restartLoader(SEARCH_LOADER_ID, bundle, loaderCallbacks);

    return false;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {

    // A submit runs the same search as a text change.
    return onQueryTextChange(query);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The isRegistered check stops a second register call when onResume runs again without a
    // matching pause.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) de.greenrobot.event.EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();

    // clear() disposes the current subscriptions; dispose() then closes the container itself when
    // it is still open.
    disposable.clear();
    if (!disposable.isDisposed()) disposable.dispose();
  }
}
