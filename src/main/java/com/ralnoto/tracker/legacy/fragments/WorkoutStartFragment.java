/*
 * Provides the screen from which a workout is started. It hosts a track header fragment and a
 * manual-entry menu as child fragments. A GPS accuracy listener runs between onResume and onPause.
 * Pressing the start button saves workout preferences and then decides, based on the last workout
 * activity, the device's location mode and the listener's last-location check, whether to open the
 * workout cockpit at once, after a polling wait with a confirmation dialog, or through a
 * location-settings dialog. The volatile starting flag ignores repeated taps until onResume or a
 * dialog path clears it.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.track.GpsAccuracyListener;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.SaveWorkoutPrefs;

public class WorkoutStartFragment extends Fragment implements View.OnClickListener {

    private Button actionButton;

    private TrackHeaderFragment headerFragment;
    /**
     * Set on the first start tap and cleared in onResume and wherever a dialog takes over the
     * flow.
     */
    private volatile boolean starting = false;

    private GpsAccuracyListener trackChecker = new GpsAccuracyListener();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // Only successful results with request code 1 are passed to the header fragment.
            if (requestCode == 1) {
                headerFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.fragmentWorkoutStart, container, false);

        // Registers for the options menu and forces it to be rebuilt, so onPrepareOptionsMenu can
        // hide the options item on this screen.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();

        actionButton = view.findViewById(ViewIds.startWorkoutButton);
        actionButton.setOnClickListener(this);

        String key = null;
        if (getArguments() != null) {
            key = getArguments().getString("WORKOUT_ACTIVITY_KEY");
        }
        // With a WORKOUT_ACTIVITY_KEY argument, as set by newInstance, the header is created for
        // that activity. Otherwise a default header is used.
        if (key != null) {
            headerFragment = TrackHeaderFragment.newInstanceForActivity(key);
        } else {
            headerFragment = new TrackHeaderFragment();
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.replace(ViewIds.trackHeaderContainer, headerFragment);
        transaction.replace(ViewIds.manualEntryContainer, new ManualEntryMenuFragment());
        FragmentTransactions.commitSafely(transaction);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(ViewIds.optionsMenuItem).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        trackChecker.startGps(getContext());

        // Clears a start flag that may be left over from a wait that ended while the fragment was
        // hidden. The button stays disabled only when a workout exists but is not actively
        // tracking.
        starting = false;
        actionButton.setEnabled(true);
        if (TrackService.hasActiveWorkout()) {
            try {

                if (!TrackService.isTrackingActive()) {
                    actionButton.setEnabled(false);
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }

        updateStartButton();
    }

    @Override
    public void onPause() {
        super.onPause();

        trackChecker.stopGps();
    }

    /**
     * The dialog-listener signature lets this be passed as a method reference, and both arguments
     * are ignored.
     */
    private void openWorkoutCockpit(DialogInterface dialogInterface, int i) {
        WorkoutCockpitActivity.startWithWorkoutAction(getActivity());
    }

    private void waitForTrackingAndOpen() {

        // Every 100 ms, while the listener's last-location check returns true, polling continues
        // until more than 1000 ms have passed, for example about 10 ticks, and then a confirmation
        // dialog is shown. Once the check returns false, the cockpit opens at once without a
        // dialog.
        final long deadline = System.currentTimeMillis() + 1000;

        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (trackChecker.checkLastLocation()) {
                    if (isVisible() && deadline < System.currentTimeMillis()) {

                        DialogHelper.getInstance()
                                .showConfirmationDialog(getActivity(), (t, i) -> startNewWorkout(t, i), (h1, h2) -> {
                                });

                        starting = false;
                    } else {
                        // When the fragment is no longer visible, polling stops and starting stays
                        // true until the next onResume.
                        if (isVisible()) {

                            handler.postDelayed(this, 100L);
                        }
                    }
                    return;
                }

                startNewWorkout(null, -1);
            }

            private void startNewWorkout(DialogInterface dialogInterface, int i) {
                WorkoutCockpitActivity.startWithWorkoutAction(getActivity());
            }
        }, 100L);
    }

    public static WorkoutStartFragment newInstance(@NonNull String activityKey) {
        Bundle args = new Bundle();
        WorkoutStartFragment fragment = new WorkoutStartFragment();
        args.putString("WORKOUT_ACTIVITY_KEY", activityKey);
        fragment.setArguments(args);
        return fragment;
    }

    private void startWorkoutForActivity() {

        CatalogActivity activity = new Select().distinct().from(CatalogActivity.class)
                .where("Key = ?", TrackerApplication.getInstance().getSettings().getLastWorkoutActivity())
                .executeSingle();
        // The location check is skipped only for a route activity found in the catalog whose
        // settings disable GPS. A NotFoundException is printed and keeps the check.
        boolean skipLocationCheck = false;
        if (activity != null) {
            try {
                if (activity.getKey() != null && LegacyDbUtils.isRouteActivity(activity.getKey())) {
                    skipLocationCheck = TrackerApplication.getInstance().getSettings().hasWorkoutDisabledGpsActivity(activity.getKey());
                }
            } catch (LegacyDbUtils.NotFoundException e) {
                e.printStackTrace();
            }
        }

        if (!skipLocationCheck) {

            checkLocationAndStart();
        } else {
            WorkoutCockpitActivity.startWithWorkoutAction(getActivity());
        }
        updateStartButton();
    }

    private void checkLocationAndStart() {
        // LOCATION_MODE is 0 when location is off, 1 for sensors only, and 2 or 3 for modes that
        // also use the network. Any non-zero mode therefore counts as GPS_ON here.
        int location = Settings.Secure.getInt(getActivity().getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
        final boolean GPS_ON = (location != 0);
        final boolean NETWORK_ON = (location != 0 && location != 1);

        // With permission granted but location off, a dialog offers a link to the settings, and
        // its first action opens the cockpit anyway. Without permission, this branch is skipped
        // and the polling path runs instead.
        if (PermissionManager.hasLocationPermissions(getActivity())
                && !GPS_ON
                && !NETWORK_ON) {

            DialogHelper.getInstance()
                    .showLocationSettingsLinkDialog(getActivity(), (t, i) -> openWorkoutCockpit(t, i),
                            (t, i) -> {
                            }, (t, i) -> {
                            }
                    );

            starting = false;
        } else {

            // With location on and the listener's check returning false, there is no wait and the
            // cockpit opens immediately.
            if (GPS_ON && !trackChecker.checkLastLocation()) {
                WorkoutCockpitActivity.startWithWorkoutAction(getActivity());
            } else {

                waitForTrackingAndOpen();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        PermissionManager.requestLocationPermissions(getActivity(), true);

        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                TrackingState.of(WorkoutStartFragment.class, WorkoutStartFragment.class));
    }

    private void updateStartButton() {

        // bgColor and textColor first hold attribute ids that are passed to the style lookups.
        // When no style resolves, the button keeps the default drawable and -1, which is opaque
        // white.
        int bgColor = 0;
        int textColor = -1;
        Drawable background = getContext().getResources().getDrawable(DrawableIds.startButtonBackground);

        int styleId;
        // The button style depends on whether tracking is active, so onResume and each start
        // attempt restyle it.
        if (TrackService.isTrackingActive()) {
            styleId = ThemeManager.getAttrResId(getContext(), ResourceIds.activeTrackingButtonStyle);
        } else {
            styleId = ThemeManager.getAttrResId(getContext(), ResourceIds.startTrackingButtonStyle);
        }

        if (styleId > 0) {
            bgColor = android.R.attr.background;
            textColor = android.R.attr.textColor;
            background = ThemeManager.getStyleDrawable(getContext(), styleId, bgColor);
            textColor =
                    ThemeManager.getStyleColorOr(getContext(), styleId, textColor, android.R.color.white);
        }

        actionButton.setBackground(background);
        actionButton.setTextColor(textColor);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.startWorkoutButton) {
            // Repeated taps are ignored while a start is still in progress. Preferences are saved
            // before the activity lookup reads the last workout activity from settings.
            if (!starting) {
                starting = true;

                new SaveWorkoutPrefs(getContext()).save();

                startWorkoutForActivity();
            }
        }
    }
}
