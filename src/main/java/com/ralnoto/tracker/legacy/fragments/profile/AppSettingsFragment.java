/*
 * Shows app-wide switches for keeping the screen on, maps light mode and automatic step tracking,
 * plus a button that opens the connections screen. Each switch starts from the application
 * settings in onCreateView and writes back when changed. The keep-screen-on switch also sets or
 * clears the window flag on the host activity at once, and step tracking first checks that a step
 * sensor exists. A screen event is logged once on creation and again each time the fragment
 * becomes visible.
 */
package com.ralnoto.tracker.legacy.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.ToastUtil;

public class AppSettingsFragment extends SettingsBaseFragment implements View.OnClickListener {


  @Override
  protected int getLayoutId() {
    return ResourceIds3.fragmentAppSettings;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == ViewIds.connectionsButton) {
      SettingsConnectionsActivity.start(getActivity(), false, null);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Logged once per creation, separate from the visibility event in setUserVisibleHint, which
    // fires each time the fragment is shown.
    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SETTINGS_APP_SCREEN_CREATED,
        TrackingState.ofRootActivityName(getString(StringIds.appSettingsScreenName)));
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    if (view != null) {
      view.findViewById(ViewIds.connectionsButton).setOnClickListener(this);

      SwitchCompat keepDisplayOnSwitch = (SwitchCompat) view.findViewById(ViewIds.keepDisplayOnSwitch);
      keepDisplayOnSwitch.setChecked(TrackerApplication.getInstance().getSettings().getKeepDisplayOn());
      // Each listener is attached after setChecked, so loading the saved state does not run the
      // change handler.
      keepDisplayOnSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onKeepDisplayOnChanged(buttonView, isChecked));

      // The light mode switch is made visible and wired only when supported. Otherwise it keeps
      // the visibility set in the layout and has no listener.
      if (Settings2.isMapsLightModeSupported()) {
        SwitchCompat mapsLightSwitch = (SwitchCompat) view.findViewById(ViewIds.mapsLightModeSwitch);
        mapsLightSwitch.setVisibility(View.VISIBLE);
        mapsLightSwitch.setChecked(TrackerApplication.getInstance().getSettings().getMapsLightMode());
        mapsLightSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            TrackerApplication.getInstance().getSettings().setMapsLightMode(isChecked));
      }

      SwitchCompat stepTrackingSwitch = (SwitchCompat) view.findViewById(ViewIds.stepTrackingSwitch);
      // The switch is hidden when step tracking is unsupported, and in that case no state or
      // listener is set.
      stepTrackingSwitch.setVisibility(Settings2.isStepTrackingSupported()
              ? View.VISIBLE : View.GONE);

      if (Settings2.isStepTrackingSupported()) {
        stepTrackingSwitch.setChecked(TrackerApplication.getInstance().getSettings().getAutomaticStepCounterMode());
        stepTrackingSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            onStepTrackingChanged(stepTrackingSwitch, buttonView, isChecked));
      }
    }

    return view;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    if (isVisibleToUser) {
      TrackerApplication.getInstance().getAnalytics()
          .trackScreenEvent(ScreenEvent.PROFILE_SCREEN_CREATED,
              TrackingState.of(AppSettingsFragment.class, AppSettingsFragment.class));
    }
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public UserHeaderFragment getNavigator() {
    return null;
  }

  /**
   * The setting is saved first. The window flag affects only the current activity's window.
   */
  private void onKeepDisplayOnChanged(CompoundButton buttonView, boolean isChecked) {
    TrackerApplication.getInstance().getSettings().setKeepDisplayOn(isChecked);
    if (isChecked) {
      getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  private void onStepTrackingChanged(SwitchCompat stepTrackingSwitch, CompoundButton buttonView, boolean isChecked) {
    // Without a step sensor a notice is shown and the switch is set back off; nothing is enabled.
    if (StepTrackerService.hasStepSensor()) {
      // A detached fragment has no context, so the change is dropped.
      if (getContext() != null) {

        // Permission is requested only when turning tracking on. The service is enabled or
        // disabled right away, without waiting for the permission result.
        if (isChecked) {
          PermissionManager.requestActivityRecognition(getActivity());
        }

        StepTrackerService.setEnabled(getContext(), isChecked);
      }
    } else {
      ToastUtil.showToastResource(getActivity(), StringIds.stepSensorUnavailable);
      stepTrackingSwitch.setChecked(false);
    }
  }

}
