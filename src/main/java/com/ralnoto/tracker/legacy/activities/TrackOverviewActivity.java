/*
 * Hosts the workout tabs fragment, built with the WORKOUT_ACTIVITY_KEY extra when one is present,
 * and hands over to the workout cockpit whenever a workout is running at start or a workout is
 * restored. It keeps a picked date in the year, month and day fields and writes it formatted into
 * the date field. It schedules a drawer-index sync on every resume, and from the refresh item a
 * catalog sync when no catalog activities are stored. EventBus registration spans onStart to
 * onStop, and restored-workout and sharing events are handled during that window.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.TrackOverviewTabsFragment;
import com.ralnoto.tracker.legacy.model.events.StartSharingEvent;
import com.ralnoto.tracker.legacy.model.events.WorkoutRestoredEvent;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.tutorial.TutorialLauncher;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.SocialShareHelper;
import com.ralnoto.tracker.legacy.utils.SyncHelper;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Workout overview screen showing TrackOverviewTabsFragment, keyed by an optional extra. It opens the
 * workout cockpit whenever a workout is active.
 */
public class TrackOverviewActivity extends Depth2Activity {

    /**
     * year 0 means no date has been picked yet; onCreateDialog then opens at today.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Nothing in this class assigns hour or minute, so they stay 0 and the formatted time is
     * midnight.
     */
    private int hour;
    private int minute;
    private String formattedDate;
    private TrackOverviewTabsFragment workoutTabsFragment;

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            TrackOverviewActivity.this.year = year;
            // monthOfYear is zero-based like Calendar.MONTH, so March arrives as 2 and is stored
            // unchanged.
            TrackOverviewActivity.this.month = monthOfYear;
            TrackOverviewActivity.this.day = dayOfMonth;
            // The text is formatted first because the next line reads formattedDate.
            updateDateText();
            ((EditText) findViewById(ViewIds.dateEditText)).setText(formattedDate);
        }
    };

    public static Intent createIntent(@NonNull Context context, @NonNull String key) {
        Intent intent = new Intent(context, TrackOverviewActivity.class);
        intent.putExtra("WORKOUT_ACTIVITY_KEY", key);
        return intent;
    }

    private void initWorkoutFragment() {
        // Without the key extra the fragment is made with its default constructor.
        if (getIntent() != null && getIntent().hasExtra("WORKOUT_ACTIVITY_KEY")) {
            workoutTabsFragment = TrackOverviewTabsFragment.newInstance(getIntent().getStringExtra("WORKOUT_ACTIVITY_KEY"));
        } else {
            workoutTabsFragment = new TrackOverviewTabsFragment();
        }
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, TrackOverviewActivity.class);
        context.startActivity(intent);
    }

    public static void startWithKey(@NonNull Context context, @NonNull String key) {
        Intent intent = createIntent(context, key);
        context.startActivity(intent);
    }

    @Override
    protected <T> Observable<T> createLoadingObservable() {
        return SyncHelper.syncProfile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results with request code 1 are passed to the tabs fragment;
            // everything else stops at the base class.
            if (requestCode == 1) {
                getInitialFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);

        // The fragment is built before super.onCreate so it already exists when the base class
        // runs; getInitialFragment would otherwise create it lazily.
        initWorkoutFragment();
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.TRACK_OVERVIEW_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.trackOverviewScreenName)));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The id is ignored. The picker opens at the stored year, month and day, or at today
        // until a date has been picked.
        if (year == 0) {
            Calendar now = Calendar.getInstance();
            return new DatePickerDialog(this, StyleIds.datePickerTheme, dateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }
        return new DatePickerDialog(this, StyleIds.datePickerTheme, dateSetListener, year, month, day);
    }

    @Override
    protected Fragment getInitialFragment() {
        // Lazy creation means callers never get null, even before onCreate has built the fragment.
        if (workoutTabsFragment == null) initWorkoutFragment();
        return workoutTabsFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.trackOverview, menu);

        MenuItem menuItem = menu.findItem(ViewIds.menuSecondaryAction);
        // The secondary action from the menu resource is hidden on this screen.
        menuItem.setVisible(false);
        return true;
    }

    public void onEventMainThread(WorkoutRestoredEvent msg) {
        startWorkoutCockpitIfActive();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuRefresh) {
            // Refresh schedules a catalog sync only while no catalog activities are stored; the
            // item still goes to the base class.
            if (!LegacyDbUtils.hasCatalogActivities()) {
                startSync();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The requesting flag is cleared for any request code. For a location request, the denied
        // results are recorded and location is requested again.
        TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);
        if (PermissionManager.isLocationCode(requestCode)) {
            PermissionManager.markLocationDenied(grantResults);
            PermissionManager.requestLocation(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A full drawer-index sync is scheduled on every resume, including returns from other
        // screens.
        TaskManager.schedule(TrackerApplication.getInstance(),
                TaskFactory.createTask("SYNC_DRAWER_INDEXES_FULL_TASK"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        selectDrawerPosition(getDrawerPosition());
        // The cockpit check runs on every start, so returning here while a workout is active moves
        // straight on to the cockpit.
        startWorkoutCockpitIfActive();
        // Registered without sticky delivery; onStop unregisters, which keeps registration and
        // unregistration balanced across start and stop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregister events
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(StartSharingEvent msg) {
        SocialShareHelper.shareToPlatform(this, msg.move, msg.sharingType, msg.mediaId);
        // The sticky copy is removed after sharing so the same event is not handled again.
        EventBus.getDefault().removeStickyEvent(msg);
    }

    private void startWorkoutCockpitIfActive() {
        if (TrackService.hasActiveWorkout()) WorkoutCockpitActivity.start(this);
    }

    private void updateDateText() {
        // The pattern comes from the dateFormatPattern string. Calendar.set takes the zero-based
        // month as stored, so month 2 and day 5 format as the fifth of March at 00:00.
        SimpleDateFormat sdf = DateUtil.newLocaleFormat(getString(StringIds.dateFormatPattern));
        Calendar newTime = Calendar.getInstance();
        newTime.set(year, month, day, hour, minute);
        formattedDate = sdf.format(newTime.getTime());
    }

    @Override
    protected int getTitleId() {
        return StringIds.trackOverviewTitle;
    }

    @Override
    public List<TutorialLauncher.Step> getExtraItems() {
        // Five tutorial steps in display order, each pairing a message string with two anchor and
        // target ids.
        List<TutorialLauncher.Step> tutorialItemList = new ArrayList<>();
        tutorialItemList.add(new TutorialLauncher.Step(StringIds.trackTutorialFirstStep, ViewIds.trackTutorialAnchor, ViewIds.trackTutorialFirstTarget));
        tutorialItemList.add(new TutorialLauncher.Step(StringIds.trackTutorialSecondStep, ViewIds.trackTutorialAnchor, ViewIds.trackTutorialSecondTarget));
        tutorialItemList.add(new TutorialLauncher.Step(StringIds.trackTutorialThirdStep, ViewIds.trackTutorialThirdAnchor, ViewIds.trackTutorialThirdTarget));
        tutorialItemList.add(new TutorialLauncher.Step(StringIds.trackTutorialFourthStep, ViewIds.trackTutorialFourthTarget, ViewIds.trackTutorialFourthTarget));
        tutorialItemList.add(new TutorialLauncher.Step(StringIds.trackTutorialFifthStep, StringIds.trackTutorialFifthTarget, StringIds.trackTutorialFifthTarget));
        return tutorialItemList;
    }

    /**
     * Fetches the activity catalog, which the screen needs before it can show any activity.
     */
    private void startSync() {
        TaskManager.schedule(this, TaskFactory.createTask("SYNC_CATALOG_ACTIVITIES_TASK"));
    }
}
