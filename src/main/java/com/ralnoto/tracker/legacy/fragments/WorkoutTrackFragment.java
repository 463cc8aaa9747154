/*
 * Runs the live workout-tracking screen: a wall-clock chronometer, start/stop and pause buttons,
 * and child fragments for the header, route map, heart-rate chart, splits and media gallery. Two
 * loaders read the active workout row and its trackpoints. Their results feed the header, the
 * charts and the route. EventBus events from the tracking service drive the buttons, the save
 * dialog and the limit warnings. When a workout is linked for upload, the fragment registers a
 * local broadcast receiver, waits for the matching status broadcast, then shows a sharing dialog
 * or finishes the activity.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.fenveria.mapwrapper.api.model.LatLngBounds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.callbacks.Toggleable;
import com.ralnoto.tracker.legacy.common.Foreground;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.WorkoutSaveDialog;
import com.ralnoto.tracker.legacy.holders.ChartDataPair;
import com.ralnoto.tracker.legacy.holders.GalleryContent;
import com.ralnoto.tracker.legacy.holders.GalleryGrid;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.model.beans.Split;
import com.ralnoto.tracker.legacy.model.beans.Trackpoints;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.model.events.TrackLimitationEvent;
import com.ralnoto.tracker.legacy.model.events.TrackOutOfRangeEvent;
import com.ralnoto.tracker.legacy.model.events.TrackStartEvent;
import com.ralnoto.tracker.legacy.network.service.WorkoutService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.rewards.navigation.CockpitNavigator;
import com.ralnoto.tracker.legacy.gallery.SharingDialogFragment;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.BoundsCalculator;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.MoveSplitHelper;
import com.ralnoto.tracker.legacy.utils.SampledCursor;
import com.ralnoto.tracker.legacy.utils.SaveWorkoutPrefs;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.ralnoto.tracker.legacy.view.UiIconView;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WorkoutTrackFragment extends Fragment
implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, Toggleable{
    /**
     * Split length shared by all instances and written by computeSplitDistance. A catalog value of
     * 1.0 becomes 1000 with metric units and 1609.34 with imperial units. buildSplits compares it
     * against trackpoint getDst values.
     */
    private static double splitDistance = 0;
    /**
     * Key of the current catalog activity, set only in onPrepareOptionsMenu; it stays null until
     * the menu has been prepared at least once. buildSplits uses it to look up the split length
     * shown in each label.
     */
    @Nullable
    private static String activityKey;
    /**
     * Formats elapsed milliseconds as a duration, for example 3,725,000 ms as 01:02:05. The static
     * block pins it to UTC so the local offset is not added. Because the pattern is HH, durations
     * of 24 hours or more wrap around.
     */
    private static final DateFormat timeFormat = DateUtil.newLocaleFormat("HH:mm:ss");
    private RouteMapFragment routeFragment;
    private TrackHeaderFragment headerFragment;
    private HeartRateChartFragment statsFragment;
    private SplitsFragment splitsFragment;
    private ScrollView scrollView;
    private Button actionButton;
    private ImageView pauseButton;
    private Chronometer chronometer;
    private FrameLayout splitsContainer, mapContainer;
    /**
     * routeMode is set when the route menu item is picked and cleared by exitRouteView. mapVisible
     * chooses between the map and the splits list inside openSplitsView; while it is true, header
     * updates from the loaders are skipped.
     */
    private boolean mapVisible, routeMode = false;
    /**
     * Cleared and disposed in onDestroyView. RxJava disposes anything added to an already disposed
     * CompositeDisposable immediately.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Last save dialog created by updateTrackingDialog. onActivityResult forwards results to it
     * only while its dialog is showing.
     */
    private WorkoutSaveDialog dialogFragment; //Workout Save Dialog Fragment
    private GalleryFragment mediaFragment;
    private String mediaFragmentTag = GalleryFragment.class.getSimpleName();
    /**
     * Holds a status broadcast that arrived while the app was in the background;
     * handlePendingRequest processes it in onStart.
     */
    private Intent pendingIntent;
    /**
     * Local id of the workout whose upload status is awaited, or -1 when nothing is awaited. The
     * receiver ignores broadcasts carrying any other id.
     */
    private long pendingWorkoutId = -1;
    /**
     * Both dialogs are built lazily on the first TrackLimitationEvent. updateChronometer dismisses
     * them once tracking runs unpaused.
     */
    private Dialog speedLimitDialog, gpsLimitDialog;

    static {
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Called from onStart. While an upload result is still awaited, it shows a progress dialog
     * whose button leads to restartWorkout(null, ...) and so finishes the screen. Otherwise it
     * replays a status intent stored while the app was in the background.
     */
    private void handlePendingRequest() {
        if (pendingWorkoutId != -1) {
            DialogHelper.getInstance().showProgressWithButton(getActivity(), this::onRecordAgainClick);
        } else if (pendingIntent != null) {
            handleWorkoutStatus(pendingIntent);
        }
    }

    /**
     * Registered in linkWorkoutRequest. It unregisters itself after the first matching broadcast;
     * restartWorkout(null, ...) also unregisters it.
     */
    private final BroadcastReceiver workoutStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // check if the received response is about this activity's request
            if (pendingWorkoutId != intent.getLongExtra("LOCAL_WORKOUT_ID", -1)) {
                return;
            }
            // Clearing the id before handling stops handlePendingRequest from showing the progress
            // dialog again. Unregistering means only one broadcast is acted on per request.
            pendingWorkoutId = -1;
            LocalBroadcastManager.getInstance(TrackerApplication.getInstance()).unregisterReceiver(this);

            // A matching broadcast without a status still clears the request, but it triggers no
            // UI.
            if (intent.hasExtra("WORKOUT_REQUEST_STATUS")) {
                // Showing a dialog or finishing the activity is deferred until the app is visible;
                // onStart then handles the stored intent.
                if (Foreground.isInForeground()) {
                    handleWorkoutStatus(intent);
                } else {
                    // store the intent so we can take care of it in onStart
                    pendingIntent = intent;
                }
            }
        }
    };

    /**
     * Both dialogs share onLimitDialogClick and cannot be cancelled, so the user must pick a
     * button. The positive button resumes tracking; the negative one opens the save dialog.
     */
    private void createLimitDialogs() {
        DialogInterface.OnClickListener listener = this::onLimitDialogClick;
        speedLimitDialog = DialogHelper.createAlertBuilder(getActivity())
            .setMessage(StringIds.speedLimitMessage)
            .setNegativeButton(StringIds.negativeButton, listener)
            .setPositiveButton(StringIds.positiveButton, listener)
            .setCancelable(false)
            .create();

        gpsLimitDialog = DialogHelper.createAlertBuilder(getActivity())
            .setMessage(StringIds.gpsLimitMessage)
            .setNegativeButton(StringIds.negativeButton, listener)
            .setPositiveButton(StringIds.positiveButton, listener)
            .setCancelable(false)
            .create();
    }

    /**
     * Loader 43798 queries the single Workout row with the active workout id. A null cursor shows
     * a generic error toast. An empty cursor is ignored. Otherwise the first row goes to the
     * header, unless the map view is showing.
     */
    public final LoaderManager.LoaderCallbacks<Cursor> workoutLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // The id is read when the loader is created, so restartLoader picks up a changed
            // active workout.
            long workoutId = TrackerApplication.getInstance().getSettings().getActiveWorkoutDatabaseId();
            return new CursorLoader(getActivity(), ContentProvider.createUri(Workout.class, null),
                null, "_id = ?", new String[]{ String.valueOf(workoutId) }, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, @Nullable Cursor cursor) {
            if (cursor == null) {
                ToastUtil.showToastResource(getActivity(), StringIds.genericError);
            } else {
                if (cursor.getCount() == 0) {
                    return;
                }
                cursor.moveToFirst();
                if (!mapVisible) {
                    headerFragment.applyCursorValues(cursor);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Loader 50228 reads the active workout's trackpoints in ascending time order. From them it
     * builds the chart series, the route and its bounds. Without an active workout it returns a
     * CursorLoader built from the context alone, with no query set.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> trackpointsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            long workoutId = TrackerApplication.getInstance().getSettings().getActiveWorkoutDatabaseId();
            if (TrackService.hasActiveWorkout()) {
                return new CursorLoader(getActivity(),
                    ContentProvider.createUri(com.ralnoto.tracker.legacy.model.db.Trackpoints.class, null),
                    null, "Workout = ?", new String[]{ String.valueOf(workoutId) }, LegacyDbUtils.datetimeAsc("Time"));
            }
            return new CursorLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, @Nullable Cursor cursor) {
            if (cursor == null) {
                ToastUtil.showToastResource(getActivity(), StringIds.genericError);
            } else {
                // Points are read through SampledCursor. The finish point further below is read
                // from the unwrapped cursor instead.
                Cursor cur = new SampledCursor(cursor);
                if (cur.getCount() != 0) {
                    LatLngBounds.LatLngBoundsBuilder builder = new LatLngBounds.LatLngBoundsBuilder();
                    ArrayList<LatLng> route = new ArrayList<>();
                    ArrayList<ChartDataPoint> series = new ArrayList<>();
                    ArrayList<ChartDataPoint> series2 = new ArrayList<>();
                    Trackpoints prev = null;

                    // All points are collected first, then walked in a second pass so each one can
                    // be paired with its predecessor.
                    List<Trackpoints> points = new ArrayList<>();
                    for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                        points.add(BoundsCalculator.readTrackpoint(cur));
                    }

                    for (Trackpoints point : points) {
                        // The first point is paired with itself so addChartPoints always gets a
                        // non-null previous point.
                        if (prev == null) {
                            prev = point;
                        }
                        BoundsCalculator.addChartPoints(series, series2, prev, point);
                        LatLng LatLng = new LatLng(point.getLat(), point.getLng());
                        builder.include(LatLng);
                        route.add(LatLng);
                        prev = point;
                    }

                    // The last row of the unwrapped cursor is appended as the route's end point,
                    // on top of the sampled points. It is added to the route list only, not to the
                    // bounds builder.
                    if (cursor.moveToLast()) {
                        final LatLng finish = new LatLng(cursor.getDouble(cursor.getColumnIndex("Lat")), cursor.getDouble(cursor.getColumnIndex("Lng")));
                        route.add(finish);
                    }
                    // While the route or splits view is open, chart and route updates from this
                    // loader are skipped.
                    if (!routeMode) {
                        updateChartData(series, series2);
                        updateRoute(route, builder.build());
                    }
                } else {
                    // With no trackpoints, the splits fragment receives an empty list.
                    updateSplits(new ArrayList<>());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };
    /**
     * Shared by the out-of-range event handler and by the limit-reached check in onStart; both ask
     * before stopping the service.
     */
    private DialogInterface.OnClickListener stopTrackingListener = this::onStopTrackingClick;

    public static WorkoutTrackFragment newInstance() {
        Bundle args = new Bundle();
        WorkoutTrackFragment fragment = new WorkoutTrackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public WorkoutTrackFragment() {
    }

    /**
     * The cast requires the host to be a WorkoutCockpitActivity; any other host throws
     * ClassCastException. The preference listener registered here is removed in onDetach.
     */
    private void attachCockpit(Context context) {
        ((WorkoutCockpitActivity) context).setToggleable(this);
        TrackerApplication.getInstance().getSettings().getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * For request code 1 with RESULT_OK, the result goes to the header. The workout loader is then
     * restarted, but only if the trackpoints loader exists, which means tracking loaders were
     * started. Any other result goes to the save dialog if it is showing, and otherwise to the
     * media fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            headerFragment.onActivityResult(requestCode, resultCode, data);
            Loader<Cursor> loader = getActivity().getSupportLoaderManager().getLoader(50228);
            if (loader != null) {
                getActivity().getSupportLoaderManager().restartLoader(43798, null, workoutLoaderCallbacks);
            }
            return;
        }
        if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
            dialogFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            // A save dialog that is no longer showing is dropped, so updateTrackingDialog will
            // build a new one.
            dialogFragment = null;
            // mediaFragment is set in onCreateView through showMediaFragment, so results must not
            // arrive before the view is created.
            mediaFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Computed here and again in onStart, so a change to the last activity or the unit setting
        // is picked up.
        computeSplitDistance();
        attachCockpit(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        TrackerApplication.getInstance().getSettings().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    private void onNavigationClick(View view) {
        exitRouteView();
    }

    private void onRecordAgainClick(DialogInterface dialogInterface, int n) {
        restartWorkout(null, StringIds.recordAgainMessage);
    }

    /**
     * On success with a pending share text, the remote workout is fetched on the ApiManager
     * scheduler and a sharing dialog is shown on the main thread. Fetch errors are only logged and
     * the screen stays open. On success without a share, the screen finishes silently. On failure,
     * it finishes with a toast chosen by statusMessageRes.
     */
    private void handleWorkoutStatus(Intent intent) {
        // Clearing the stored intent first keeps handlePendingRequest from handling it a second
        // time.
        pendingIntent = null;
        boolean isSuccess = intent.getBooleanExtra("WORKOUT_REQUEST_STATUS", false);
        SaveWorkoutPrefs saveWorkoutPrefs = new SaveWorkoutPrefs(getContext());
        if (isSuccess) {
            if (saveWorkoutPrefs.isPending() && !saveWorkoutPrefs.getSharingText().isEmpty()) {
                // A null fetch result is turned into an error, so the subscriber logs it instead
                // of building a sharing dialog without links.
                disposables.add(Observable.fromCallable(() -> {
                        UserMove workout = WorkoutService.getInstance()
                            .fetchWorkout(intent.getStringExtra("FENVERIA_WORKOUT_ID"), true);
                        if (workout == null) {
                            throw new IllegalArgumentException(
                                "userMove cannot be null");
                        }
                        return workout;
                    })
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(saveWorkoutPrefs::clear)
                    .subscribe(wk -> showSyncDialog(saveWorkoutPrefs, wk),
                        ErrorReporter::logException));
            } else {
                finishWithMessage(null);
            }
        } else {
            finishWithMessage(statusMessageRes(intent));
        }
    }

    /**
     * Starts from the default message. A network-type throwable overrides it, and the
     * inconsistent-workout flag overrides both because it is checked last; with both set, the
     * inconsistent message wins. Any exception while reading the extras is logged, and the message
     * chosen so far is returned.
     */
    @StringRes
    private int statusMessageRes(Intent intent) {
        int statusMessage = StringIds.defaultStatusMessage;
        try {
            if (intent.hasExtra("WORKOUT_REQUEST_STATUS_THROWABLE")
                && ApiErrorUtils.isNetworkError((Throwable)
                intent.getSerializableExtra("WORKOUT_REQUEST_STATUS_THROWABLE"))) {
                statusMessage = StringIds.networkErrorMessage;
            }
            if (intent.getBooleanExtra("WORKOUT_REQUEST_STATUS_IS_INCONSISTENT_WORKOUT", false)) {
                statusMessage = StringIds.inconsistentWorkoutMessage;
            }
        } catch (Throwable ex) {
            ErrorReporter.logException(ex);
        }
        return statusMessage;
    }

    /**
     * The receiver is registered before the parent row is saved and the upload is scheduled. That
     * way the status broadcast cannot arrive while nobody is listening. The parent id falls back
     * to -1 through StringUtils.longOr.
     */
    private void linkWorkoutRequest(Workout workout, Workout parentWorkout) throws Exception {
        pendingWorkoutId = StringUtils.longOr(parentWorkout.getId(), -1L);
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance())
            .registerReceiver(workoutStatusReceiver, new IntentFilter("WORKOUT_REQUEST_STATUS_INTENT_FILTER"));
        // The feeling is copied onto the parent workout, which is marked unsynced so the scheduled
        // upload sends it.
        parentWorkout.setFeeling(workout.getFeeling()).setSynced(false).save();
        WorkoutUtils.scheduleUpload();
    }

    /**
     * Opens the sharing dialog with the workout's "self" link and the stored share text.
     * Dismissing it finishes the screen through finishQuietly.
     */
    private void showSyncDialog(SaveWorkoutPrefs saveWorkoutPrefs, UserMove workout) throws Exception {
        SharingDialogFragment sharingDialog = SharingDialogFragment.newInstance(
            LinkUrl.findRelativeUrl(workout.getLinks(), "self"), saveWorkoutPrefs.getSharingText()
        );
        sharingDialog.setDismissListener(this::finishQuietly);
        sharingDialog.show(getActivity().getSupportFragmentManager(), SharingDialogFragment.class.getSimpleName());
        saveWorkoutPrefs.clear();
    }

    private void finishQuietly() {
        finishWithMessage(null);
    }

    /**
     * Existing child fragments are looked up by class-name tag, so a recreated view reuses them
     * instead of stacking duplicates; missing ones are created. Map and splits start hidden. The
     * caller commits the transaction.
     */
    private void attachChildFragments(FragmentTransaction transaction) {
        Fragment headerFrag = getChildFragmentManager().findFragmentByTag(TrackHeaderFragment.class.getName());
        Fragment statsFrag = getChildFragmentManager().findFragmentByTag(HeartRateChartFragment.class.getName());
        Fragment splitsFrag = getChildFragmentManager().findFragmentByTag(SplitsFragment.class.getName());
        Fragment mapFrag = getChildFragmentManager().findFragmentByTag(RouteMapFragment.class.getName());

        headerFragment = headerFrag instanceof TrackHeaderFragment ? (TrackHeaderFragment) headerFrag : TrackHeaderFragment.newInstance();
        statsFragment = statsFrag instanceof HeartRateChartFragment ? (HeartRateChartFragment) statsFrag : new HeartRateChartFragment();
        splitsFragment = splitsFrag instanceof SplitsFragment ? (SplitsFragment) splitsFrag : SplitsFragment.newInstance(new ArrayList<>());
        routeFragment = mapFrag instanceof RouteMapFragment ? (RouteMapFragment) mapFrag : new RouteMapFragment();

        transaction.replace(ViewIds.headerContainer, headerFragment, TrackHeaderFragment.class.getName());
        transaction.replace(ViewIds.mapContainer, routeFragment, RouteMapFragment.class.getName()).hide(routeFragment);
        transaction.replace(ViewIds.statsContainer, statsFragment, HeartRateChartFragment.class.getName());
        transaction.replace(ViewIds.splitsContainer, splitsFragment, SplitsFragment.class.getName()).hide(splitsFragment);
    }

    /**
     * With no gallery fragment under the tag, one is created. It gets the given items; or, while
     * tracking, the active workout's stored WorkoutMedia rows; or nothing. It is committed in its
     * own transaction. An existing fragment is reused and updated only when a non-empty list is
     * passed.
     */
    private void showMediaFragment(@Nullable ArrayList<GalleryItemHolder> galleryItems) {
        Fragment existingFragment = getChildFragmentManager().findFragmentByTag(mediaFragmentTag);
        if (!(existingFragment instanceof GalleryFragment)) {
            if (galleryItems != null) {
                mediaFragment = GalleryFragment.newInstanceWithItems(true, true, galleryItems);
            } else if (TrackService.isTrackingActive()) {
                List<WorkoutMedia> workoutMediaList = new Select().from(WorkoutMedia.class).where(
                    "Workout=?", TrackerApplication.getInstance().getSettings().getActiveWorkoutDatabaseId()
                ).execute();

                if (workoutMediaList == null || workoutMediaList.isEmpty()) {
                    mediaFragment = GalleryFragment.newInstance(true, true);
                } else {
                    mediaFragment = GalleryFragment.newInstanceWithItems(true, true,
                        WorkoutUtils.toGalleryItems(workoutMediaList));
                }
            } else {
                mediaFragment = GalleryFragment.newInstance(true, true);
            }
            FragmentTransactions.commitSafely(getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.mediaContainer, mediaFragment, mediaFragmentTag));
        } else {
            mediaFragment = (GalleryFragment) existingFragment;
            if (galleryItems == null || !StringUtils.hasItems(galleryItems)) {
               return;
            }
            mediaFragment.setGalleryItems(galleryItems);
        }
    }

    /**
     * Loaders start here only when tracking is active and an active workout exists. Otherwise
     * TrackStartEvent starts them later.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (TrackService.isTrackingActive() && TrackService.hasActiveWorkout()) {
            getActivity().getSupportLoaderManager().initLoader(50228, null, trackpointsLoaderCallbacks);
            getActivity().getSupportLoaderManager().initLoader(43798, null, workoutLoaderCallbacks);
        }
    }

    /**
     * The action button pauses the service if it is tracking. It then calls
     * updateTrackingDialog(false, false), which opens the save dialog whenever an active workout
     * remains. The pause button's selected state means "running": tapping it unselected resumes,
     * tapping it selected pauses. updateChronometer then recomputes both buttons from
     * TrackService.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.actionButton) {
            if (TrackService.isTrackingActive()) {
                TrackService.sendPauseIntent(getActivity(), false);
            }
            updateTrackingDialog(false, false);
        } else if (id == ViewIds.pauseButton) {
            if (!view.isSelected()) {
                TrackService.sendStartIntent(getActivity());
                TrackerApplication.getInstance().getSettings().setActiveWorkoutPaused(false);
            } else {
                TrackService.sendPauseIntent(getActivity(), false);
            }
            view.setSelected(!view.isSelected());
        }
        updateChronometer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The options menu is invalidated so onPrepareOptionsMenu runs and sets the route and
        // splits items for the current activity.
        final View view = inflater.inflate(LayoutIds.workout_measuring_layout, container, false);
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        scrollView = view.findViewById(ViewIds.scrollView);
        chronometer = view.findViewById(ViewIds.chronometer);
        // The base is stored as wall-clock time (see updateChronometer), so the text is computed
        // from System.currentTimeMillis, not from the Chronometer's own count.
        chronometer.setOnChronometerTickListener(chronometer1 -> {
            long elapsedTime = System.currentTimeMillis() - chronometer1.getBase();
            chronometer1.setText(timeFormat.format(new Date(elapsedTime)));
        });
        final UiIconView iconView = view.findViewById(ViewIds.iconView);
        iconView.setIconCode(StringIds.activityIcon);
        // Sets the initial text so the field is filled before the first tick.
        long elapsedTime = System.currentTimeMillis() - chronometer.getBase();
        chronometer.setText(timeFormat.format(new Date(elapsedTime)));
        pauseButton = view.findViewById(ViewIds.pauseButton);
        pauseButton.setOnClickListener(this);
        actionButton = view.findViewById(ViewIds.actionButton);
        actionButton.setOnClickListener(this);
        actionButton.setSelected(true);
        // Runs only after all three views are found, because updateChronometer returns early if
        // any of them is null.
        updateChronometer();

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        attachChildFragments(transaction);

        splitsContainer = view.findViewById(ViewIds.splitsContainer);
        mapContainer = view.findViewById(ViewIds.mapContainer);

        // Updates mediaFragment
        showMediaFragment(null);

        // If no gallery fragment is registered under the tag yet, the outer transaction also
        // places mediaFragment in the media container.
        String galleryFragmentTag = GalleryFragment.class.getSimpleName();
        if (getChildFragmentManager().findFragmentByTag(galleryFragmentTag) == null) {
            transaction.replace(ViewIds.mediaContainer, mediaFragment, galleryFragmentTag);
        }
        FragmentTransactions.commitSafely(transaction);
        return view;
    }

    /**
     * Disposes pending fetches and destroys both loaders so no callback touches the destroyed
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        disposables.dispose();
        getActivity().getSupportLoaderManager().destroyLoader(43798);
        getActivity().getSupportLoaderManager().destroyLoader(50228);
    }

    /**
     * Asks the user to confirm stopping when the service reports the track out of range.
     */
    public void onEventMainThread(TrackOutOfRangeEvent event) {
        DialogHelper.showConfirmDialog(getActivity(), stopTrackingListener);
    }

    private void onStopTrackingClick(DialogInterface dialogInterface, int n) {
        TrackService.stopIfTracking(getContext());
    }

    /**
     * Picking the route item enters route mode with the map flag cleared. openSplitsView therefore
     * shows the splits list and pushes a back-stack entry.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.routeMenuItem) {
            routeMode = true;
            mapVisible = false;
            splitsContainer.setVisibility(View.VISIBLE);
            mapContainer.setVisibility(View.GONE);
            openSplitsView();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the catalog activity key for buildSplits. The route item is shown only when the
     * activity's workout values include "route" or "trackpoints", route tracking is enabled and
     * route mode is off. The splits item is hidden in route mode and shown otherwise.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        CatalogActivity currentActivity = WorkoutUtils.currentCatalogActivity();
        if (currentActivity != null && currentActivity.getWorkoutValues() != null) {
            activityKey = currentActivity.getKey();
            for (String value : currentActivity.getWorkoutValues()) {
                if ("route".equals(value) || "trackpoints".equals(value)) {
                    if (TrackerApplication.getInstance().getSettings().isRouteTrackingEnabled()) {
                        if (!routeMode) {
                            menu.findItem(ViewIds.routeMenuItem).setVisible(true);
                        } else {
                            menu.findItem(ViewIds.routeMenuItem).setVisible(false);
                        }
                    }
                }
            }
        }

        if (routeMode) {
            menu.findItem(ViewIds.splitsMenuItem).setVisible(false);
        } else {
            menu.findItem(ViewIds.splitsMenuItem).setVisible(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mediaFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the paused flag matters here; any change to it refreshes the chronometer and the
     * buttons.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "ACTIVE_WORKOUT_PAUSED":
                updateChronometer();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids double registration, since startTracking may already have registered
        // this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        computeSplitDistance();
        // When the service reports its limit reached, the user is asked to stop instead of seeing
        // the save dialog.
        if (TrackService.isLimitReached()) {
            DialogHelper.showConfirmDialog(getActivity(), stopTrackingListener);
        } else {
            updateTrackingDialog(TrackService.isTrackingActive(), null);
        }
        handlePendingRequest();
    }

    /**
     * While tracking, the gallery items are posted as a sticky GalleryContent event.
     * onEventMainThread(GalleryContent) consumes it after the next registration and restores the
     * items.
     */
    @Override
    public void onStop() {
        super.onStop();
        DialogHelper.getInstance().dismissProgress();
        if (TrackService.isTrackingActive() && StringUtils.hasItems(mediaFragment.getGalleryItems())) {
            GalleryContent event = new GalleryContent(mediaFragment.getGalleryItems());
            EventBus.getDefault().postSticky(event);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * With a workout, the parent row is linked asynchronously. The screen then stays open until
     * the status broadcast arrives. Without one, any awaited request is dropped, the receiver is
     * removed and the screen finishes with the given message. The service is stopped in both
     * cases.
     */
    public void restartWorkout(@Nullable final Workout workout, @Nullable Integer resId) {
        EventBus.getDefault().unregister(this);

        if (workout != null) {
            WorkoutUtils.updateWorkoutAsync(workout.getId(),
                (Workout parentWorkout) -> linkWorkoutRequest(workout, parentWorkout));
        }

        TrackService.stopIfTracking(getActivity());

        if (workout == null) {
            pendingWorkoutId = -1;
            LocalBroadcastManager.getInstance(TrackerApplication.getInstance())
                .unregisterReceiver(workoutStatusReceiver);
            finishWithMessage(resId);
        }
    }

    /**
     * When the map is hidden, the route goes to the header's compact view. Otherwise the map draws
     * it with the given bounds.
     */
    private void updateRoute(ArrayList<LatLng> route, LatLngBounds bounds) {
        if (!mapVisible) {
            headerFragment.updateRoute(route);
        } else {
            routeFragment.drawRoute(route, bounds);
        }
    }

    private void updateSplits(ArrayList<Split> splits) {
        splitsFragment.onSplitsLoaded(splits);
    }

    /**
     * Reads the split length for the last workout activity, with 1000.0 as the fallback. A lookup
     * failure is logged and also yields 1000. The value is then multiplied by 1.60934 for imperial
     * units, and by 1000 in all cases.
     */
    private static void computeSplitDistance() {
        String splitKey = TrackerApplication.getInstance().getSettings().getLastWorkoutActivity();
        try {
            splitDistance = StringUtils.doubleOr((Double) MoveSplitHelper.getCatalogSplitMiles().get(splitKey), 1000.0);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
            splitDistance = 1000;
        }

        if (TrackerApplication.getInstance().getSettings().isImperialUnits()) {
            splitDistance *= 1.60934;
        }
        splitDistance *= 1000;
    }

    /**
     * Walks consecutive trackpoint pairs, with getDst as cumulative distance. It sums per-pair
     * speed and elapsed seconds until a point reaches the current split boundary, then emits a
     * split and moves the boundary forward by splitDistance. Splits are built only when route
     * tracking is enabled and trackpoints exist.
     */
    private ArrayList<Split> buildSplits() {
        final Workout activeWorkout = WorkoutUtils.currentWorkoutOrNull();
        List<com.ralnoto.tracker.legacy.model.db.Trackpoints> trackpoints = null;
        if (activeWorkout != null) {
            trackpoints = new Select().from(com.ralnoto.tracker.legacy.model.db.Trackpoints.class).and("Workout = ?",
                TrackerApplication.getInstance().getSettings().getActiveWorkoutDatabaseId().toString()).execute();
        }

        ArrayList<Split> splits = new ArrayList<>();
        if (StringUtils.hasItems(trackpoints) && TrackerApplication.getInstance().getSettings().isRouteTrackingEnabled()) {
            int splitIndex = 1;
            long total = 0;

            double splitSpeed = 0;
            int nSplitOfSpeed = 0;
            double distance = splitDistance;

            com.ralnoto.tracker.legacy.model.db.Trackpoints prevPoint = trackpoints.get(0);
            int size = trackpoints.size();

            for (int point = 1; point < size; point++) {
                com.ralnoto.tracker.legacy.model.db.Trackpoints currentPoint = trackpoints.get(point);
                if (currentPoint.getDst() < distance) {
                    long begin = DateUtil.parseIsoOrNull(prevPoint.getTime()).getTime();
                    long end = DateUtil.parseIsoOrNull(currentPoint.getTime()).getTime();
                    // Integer division drops sub-second parts. A pair less than one second apart
                    // gives s == 0 and counts toward neither speed nor time.
                    long s = (end - begin) / 1000L;
                    if (s != 0) {
                        nSplitOfSpeed++;
                        splitSpeed += (currentPoint.getDst() - prevPoint.getDst()) / s;
                        total += s;
                    }
                } else {
                    long begin2 = DateUtil.parseIsoOrNull(prevPoint.getTime()).getTime();
                    long end2 = DateUtil.parseIsoOrNull(currentPoint.getTime()).getTime();
                    long s = (end2 - begin2) / 1000L;
                    if (s != 0) {
                        nSplitOfSpeed++;
                        splitSpeed += (currentPoint.getDst() - prevPoint.getDst()) / s;
                        total += s;
                    }
                    // Example: boundary 1000, previous point at 950, current point at 1050, diff
                    // 20 s, total 200. Then frac = 50 / 100 = 0.5 and totalSecs = 200 - 20 + 10 =
                    // 190, the interpolated crossing time.
                    final long diff = s;
                    double span = currentPoint.getDst() - prevPoint.getDst();
                    double used = distance - prevPoint.getDst();
                    double frac = used / span;
                    long totalSecs = total;
                    // Interpolates the time at which the split distance was crossed
                    if (currentPoint.getDst() > distance) {
                        totalSecs = total - diff + Math.round(diff * frac);
                    }
                    distance += splitDistance;
                    // The split speed is the plain mean of the per-pair speeds, converted with
                    // msToKmh before formatting.
                    splitSpeed /= nSplitOfSpeed;
                    String speed = UnitFormatter.formatSpeed(UnitConverter.msToKmh(splitSpeed));
                    // The label uses the split length for activityKey, falling back to 1000.0,
                    // together with a "mile" or "kilometer" unit name.
                    Double splitMiles = StringUtils.doubleOr((Double) MoveSplitHelper.getCatalogSplitMiles().get(activityKey), 1000.0);
                    String unit = TrackerApplication.getInstance().getSettings().isImperialUnits()
                                  ? "mile" : "kilometer";
                    String time = MoveSplitHelper.formatSplitLabel(getContext(), totalSecs, new BigDecimal(splitMiles.doubleValue()), unit);
                    splits.add(new Split.Builder().index(splitIndex).time(time).speed(speed).build());
                    splitIndex++;
                    // The seconds after the crossing are carried into the next split; 10 s in the
                    // example above.
                    total = total - totalSecs;
                    nSplitOfSpeed = 0;
                    splitSpeed = 0;
                }
                prevPoint = currentPoint;
            }
        }
        return splits;
    }

    private void updateChartData(List<ChartDataPoint> speedPoints, List<ChartDataPoint> elevationPoints) {
        final ChartDataPair chartData = new ChartDataPair(speedPoints, elevationPoints);
        statsFragment.showSpeedAscent(chartData);
    }

    /**
     * Hides the scroll view and the header, chart and media fragments, then shows either the map
     * or the rebuilt splits list. The change goes on the child back stack so exitRouteView can pop
     * it. The toolbar is re-set as the action bar, with the custom home indicator in route mode
     * and the default otherwise.
     */
    private void openSplitsView() {
        scrollView.setVisibility(View.GONE);
        Toolbar toolbar = ((NavigationDrawerActivity) getActivity()).getToolbar();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.hide(headerFragment);
        transaction.hide(statsFragment);

        if (mapVisible) {
            transaction.show(routeFragment);
            transaction.hide(splitsFragment);
            getActivity().invalidateOptionsMenu();
            toolbar.setTitle(getString(StringIds.routeTitle));
        } else {
            transaction.show(splitsFragment);
            transaction.hide(routeFragment);
            getActivity().invalidateOptionsMenu();
            toolbar.setTitle(getString(StringIds.splitsTitle));
            updateSplits(buildSplits());
        }

        transaction.hide(mediaFragment);
        transaction.addToBackStack(null);
        FragmentTransactions.commitSafely(transaction);

        ((NavigationDrawerActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((NavigationDrawerActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            int resId = routeMode ? DrawableIds.homeIndicatorIcon : 0;
            actionBar.setHomeAsUpIndicator(resId);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // The trackpoints loader is restarted only if tracking loaders were started.
        if (getActivity().getSupportLoaderManager().getLoader(50228) != null) {
            getActivity().getSupportLoaderManager().restartLoader(50228, null,
                trackpointsLoaderCallbacks);
        }
    }

    /**
     * A save dialog is due when tracking has stopped but an active workout remains, when the stop
     * came from the notification, or when tracking is on with auto-save enabled. A new one is
     * created only if none is currently visible.
     */
    private void updateTrackingDialog(boolean tracking, Boolean fromNotification) {
        updateChronometer();
        boolean unfinishedWorkout = !tracking && TrackService.hasActiveWorkout();
        boolean forceSave = fromNotification != null && fromNotification;
        boolean autoSave = tracking && TrackerApplication.getInstance().getSettings().isAutoSaveEnabled();
        if (unfinishedWorkout || forceSave || autoSave) {
            if (dialogFragment == null || !dialogFragment.isVisible()) {
                dialogFragment = WorkoutSaveDialog.newInstance(getChildFragmentManager(),
                    TrackerApplication.getInstance().getSettings().getActiveWorkoutDatabaseId(),
                    new ArrayList<>(mediaFragment.getGalleryItems()), fromNotification);
            }
        }
    }

    /**
     * Returns early until the views exist. While tracking, the base is start time plus total pause
     * time. For example, a start at 10:00:00, 60,000 ms of pauses and now at 10:05:00 give
     * 00:04:00. When idle, the base is now, so the display reads 00:00:00.
     */
    private void updateChronometer() {
        if (chronometer == null || actionButton == null || pauseButton == null) {
            return;
        }
        boolean isTracking = TrackService.isTrackingActive();
        if (!isTracking) {
            chronometer.setBase(System.currentTimeMillis());
        } else {
            chronometer.setBase(
                TrackerApplication.getInstance().getSettings().getActiveWorkoutStartTime() +
                TrackerApplication.getInstance().getSettings().getActiveWorkoutPauseDuration()
            );
        }
        long elapsedTime = System.currentTimeMillis() - chronometer.getBase();
        chronometer.setText(timeFormat.format(new Date(elapsedTime)));
        if (isTracking) {
            actionButton.setText(StringIds.stopButtonText);
            pauseButton.setVisibility(View.VISIBLE);
            // A selected pause button means running, matching the check in onClick.
            pauseButton.setSelected(!TrackService.isPaused());
            // Resumed tracking clears any limit warning still on screen.
            if (!TrackService.isPaused()) {
                if (speedLimitDialog != null && speedLimitDialog.isShowing()) {
                    speedLimitDialog.dismiss();
                }

                if (gpsLimitDialog != null && gpsLimitDialog.isShowing()) {
                    gpsLimitDialog.dismiss();
                }
            }
            if (TrackService.isPaused()) {
                chronometer.stop();
            } else {
                chronometer.start();
            }
        } else {
            actionButton.setText(StringIds.startButtonText);
            pauseButton.setVisibility(View.INVISIBLE);
            chronometer.stop();
        }
        actionButton.setSelected(isTracking);
        updateButtonStyle();
    }

    /**
     * Returns early when detached, since theme lookups need a context. The button style attribute
     * depends on the tracking state. If it resolves to a style, the background and text colour
     * come from that style, with white as the colour fallback; otherwise the defaults are kept.
     */
    private void updateButtonStyle() {
        if (getContext() == null) {
            return;
        }
        int buttonBackground = DrawableIds.defaultButtonBackground;
        int textColor = Color.WHITE;
        int style;
        if (TrackService.isTrackingActive()) {
            style = ThemeManager.getAttrResId(getContext(), ResourceIds.trackingButtonStyle);
        } else {
            style = ThemeManager.getAttrResId(getContext(), ResourceIds.idleButtonStyle);
        }
        if (style > 0) {
            buttonBackground =
                ThemeManager.getStyleResId(getContext(), style, android.R.attr.background);
            textColor =
                ThemeManager.getStyleColorOr(getContext(), style, android.R.attr.textColor, android.R.color.white);
        }
        actionButton.setBackgroundResource(buttonBackground);
        actionButton.setTextColor(textColor);
    }

    /**
     * Shows an optional toast, finishes the host activity if attached, and then opens the cockpit
     * screen.
     */
    public void finishWithMessage(@Nullable Integer resId) {
        if (resId != null) {
            ToastUtil.showToast(getActivity(), getString(resId));
        }

        if (getActivity() != null) {
            getActivity().finish();
        }
        CockpitNavigator.getInstance().open(getContext());
    }

    public RouteMapFragment getRouteFragment() {
        return routeFragment;
    }

    public TrackHeaderFragment getHeaderFragment() {
        return headerFragment;
    }

    /**
     * Unregisters first so no tracking events arrive while the service stops and the screen
     * finishes.
     */
    public void stopAndFinish() {
        EventBus.getDefault().unregister(this);
        TrackService.stopIfTracking(getActivity());
        finishWithMessage(null);
    }

    /**
     * Event carrying the tracking status.
     *
     * @param event contains the tracking status.
     */
    public void onEventMainThread(TrackStartEvent event) {
        // Holds isTracking despite its name: true means tracking is running.
        boolean stopTracking = event.isTracking();
        // When tracking resumes for a reason other than the notification, a visible save dialog is
        // dismissed.
        if (event.isTracking() && event.getStoppedFromNotification() == null) {
            if (dialogFragment != null && dialogFragment.isVisible()) {
                dialogFragment.dismiss();
            }
        }
        updateTrackingDialog(event.isTracking(), event.isStoppedFromNotification());

        // initLoader reuses loaders that already exist, so repeated events do not restart them.
        if (stopTracking && TrackService.hasActiveWorkout()) {
            getActivity().getSupportLoaderManager().initLoader(50228, null, trackpointsLoaderCallbacks);
            getActivity().getSupportLoaderManager().initLoader(43798, null, workoutLoaderCallbacks);
            statsFragment.startLoader();
        }
        // The sticky event is consumed so it is not delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Registers first so the TrackStartEvent from the service is received even before onStart. The
     * stopped flag is cleared before the service starts so the old state is not carried over.
     */
    public void startTracking(@NonNull Context context) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Removes previous state
        TrackerApplication.getInstance().getSettings().setActiveWorkoutStopped(false);
        TrackService.startTrackingService(context);
    }

    /**
     * Event triggered if the media galleryItems changes.
     *
     * @param event contains media to set to the galleryItems.
     */
    public void onEventMainThread(GalleryGrid event) {
        // The sticky event is consumed before use. Items are applied only when the gallery
        // fragment exists.
        EventBus.getDefault().removeStickyEvent(event);
        if (mediaFragment != null) {
            mediaFragment.setGalleryItems(event.getItems());
        }
    }

    /**
     * Event triggered if media is changed.
     *
     * @param event contains the media items.
     */
    public void onEventMainThread(GalleryContent event) {
        // Also consumes the sticky event posted in onStop. The items are copied into a new list
        // and passed to showMediaFragment, which creates or updates the gallery.
        EventBus.getDefault().removeStickyEvent(event);
        ArrayList<GalleryItemHolder> items = new ArrayList<>();
        items.addAll(event.getItems());
        showMediaFragment(items);
    }

    /**
     * Event called to handle tracking limitations.
     * @param trackLimitationEvent limitation event.
     */
    public void onEventMainThread(TrackLimitationEvent trackLimitationEvent) {
        if (speedLimitDialog == null) {
            createLimitDialogs();
        }
        if (getContext() == null) {
            return;
        }

        if (TrackLimitationEvent.HANDLE_SPEED_LIMIT_TYPE == trackLimitationEvent.handleType) {
            if (trackLimitationEvent.showWarning && !speedLimitDialog.isShowing()) {
                speedLimitDialog.show();
            }
            if (!trackLimitationEvent.showWarning && speedLimitDialog.isShowing()) {
                speedLimitDialog.dismiss();
            }
        } else if (TrackLimitationEvent.HANDLE_GPS_LIMIT_TYPE == trackLimitationEvent.handleType) {
            if (trackLimitationEvent.showWarning && !gpsLimitDialog.isShowing()) {
                gpsLimitDialog.show();
            } else {
                if (!trackLimitationEvent.showWarning && gpsLimitDialog.isShowing()) {
                    gpsLimitDialog.dismiss();
                }
            }
        }
        EventBus.getDefault().removeStickyEvent(trackLimitationEvent);
    }

    /**
     * Positive resumes the tracking service. Negative opens the save dialog for the active
     * workout, but only when an id other than -1 is set.
     */
    private void onLimitDialogClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                TrackService.sendStartIntent(getContext());
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                long workoutId = TrackerApplication.getInstance().getSettings().getActiveWorkoutDatabaseId();
                if (workoutId != -1) {
                    WorkoutSaveDialog.newInstance(getChildFragmentManager(), workoutId,
                        new ArrayList<>(this.mediaFragment.getGalleryItems()), false);
                }
                break;
        }
    }

    /**
     * Back handling registered with the cockpit activity in attachCockpit. With no child
     * back-stack entry, the activity finishes; otherwise the route or splits view is closed. It
     * always returns false.
     */
    @Override
    public boolean isToggled() {
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            exitRouteView();
        }
        return false;
    }

    /**
     * From the map, this returns to the splits state with auto zoom turned off. From the splits
     * list, it leaves route mode. Either way, the main view and toolbar are restored and one
     * back-stack entry is popped.
     */
    private void exitRouteView() {
        if (mapVisible) {
            getRouteFragment().autoZoom = false;
            mapVisible = false;
        } else {
            routeMode = false;
        }

        scrollView.setVisibility(View.VISIBLE);
        ((NavigationDrawerActivity) getActivity()).setupToolbar();
        ((NavigationDrawerActivity) getActivity()).getToolbar().setTitle(getString(StringIds.workoutTitle));
        getChildFragmentManager().popBackStack();

        // Restarting the trackpoints loader refreshes the route and charts; they are updated only
        // once route mode has been cleared.
        if (getActivity().getSupportLoaderManager().getLoader(50228) != null) {
            getActivity().getSupportLoaderManager().restartLoader(50228, null,
                trackpointsLoaderCallbacks);
        }
    }
}
