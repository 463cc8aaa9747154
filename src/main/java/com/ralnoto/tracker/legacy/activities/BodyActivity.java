/*
 * Lets the user open the body-health screen at a chosen starting point. The two static factories
 * put either a MetricType under "ADD_VALUE_TYPE_KEY" or a BodyDetailType under
 * "OPEN_DETAIL_TYPES_KEY" into the launch intent. getInitialFragment reads those extras back to
 * choose an entry form or a tab, and falls back to the hub fragment. onCreate applies the theme,
 * sets up the toolbar and reports screen events to analytics.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.fragments.BodyMeasureFragment;
import com.ralnoto.tracker.legacy.fragments.BloodworkEntryFragment;
import com.ralnoto.tracker.legacy.fragments.HealthHubFragment;
import com.ralnoto.tracker.legacy.fragments.ViewPagerTabsFragment;
import com.ralnoto.tracker.legacy.fragments.VitalsEntryFragment;
import com.ralnoto.tracker.legacy.holders.MetricType;

import org.parceler.Parcels;

public class BodyActivity extends HomeDrawerActivity {

  /**
   * Enums are Serializable, so the detail goes in as a Serializable extra. A null detail reads
   * back as null and the screen opens on HealthHubFragment.
   */
  public static Intent openDetailIntent(@NonNull Context context, @Nullable BodyDetailType detail) {

    final Intent intent = new Intent(context, BodyActivity.class);
    intent.putExtra("OPEN_DETAIL_TYPES_KEY", detail);
    return intent;
  }

  /**
   * An add-value extra takes precedence over a detail extra, because getInitialFragment checks it
   * first.
   */
  public static Intent addValueIntent(@NonNull Context context, @Nullable MetricType metric) {

    final Intent intent = new Intent(context, BodyActivity.class);
    intent.putExtra("ADD_VALUE_TYPE_KEY", metric);
    return intent;
  }

  protected void setupToolbar2() {

    final Toolbar toolbar = findViewById(ViewIds.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {

      getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.ic_home_up);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
  }

  /**
   * Resolves the starting fragment from the intent extras in a fixed order: add-value first, then
   * detail, then the hub. Any MetricType or BodyDetailType that no case matches falls out of its
   * switch and reaches the HealthHubFragment fallback.
   */
  @Override
  protected Fragment getInitialFragment() {

    if (getIntent() != null) {

      // Because this branch is tested first, a detail extra is ignored whenever an add-value extra
      // is also set.
      if (getIntent().getSerializableExtra("ADD_VALUE_TYPE_KEY") != null) {

        final MetricType addValue =
            (MetricType) getIntent().getSerializableExtra("ADD_VALUE_TYPE_KEY");

        if (addValue != null) {

          // Vitals, blood-work and body-measure metrics each get their own entry fragment, and all
          // three are created with the flag set to true. For example, HDL goes to
          // BloodworkEntryFragment and WAIST goes to BodyMeasureFragment.
          switch (addValue) {

            case RESTING_HEART_RATE:
            case BLOOD_PRESSURE:
              return VitalsEntryFragment.createFor(true, addValue);

            case CHOLESTEROL:
            case HDL:
            case LDL:
            case TRIGLYCERIDES:
            case FASTING_GLUCOSE:
            case HBA1C:
              return BloodworkEntryFragment.newInstance(true, addValue);

            case WEIGHT:
            case WAIST:
              return BodyMeasureFragment.createSingleMeasure(true, addValue);
          }
        }
      } else if (getIntent().getSerializableExtra("OPEN_DETAIL_TYPES_KEY") != null) {

        final BodyDetailType addValue =
            (BodyDetailType) getIntent().getSerializableExtra("OPEN_DETAIL_TYPES_KEY");

        if (addValue != null) {

          // Each detail maps to a fixed tab position from 0 to 3 in ViewPagerTabsFragment; for
          // example, HEART_RATE opens tab 2.
          switch (addValue) {

            case INFO:
              return ViewPagerTabsFragment.newInstance(0);

            case BODY_VALUES:
              return ViewPagerTabsFragment.newInstance(1);
            case HEART_RATE:
              return ViewPagerTabsFragment.newInstance(2);

            case BLOOD_VALUES:

              return ViewPagerTabsFragment.newInstance(3);
          }
        }
      }
    }

    // Reached when there are no extras, when an extra is null, or when a value matches no case.
    return new HealthHubFragment();
  }

  @Override
  protected int getTitleId() {
    return StringIds.body_title;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ThemeManager.getInstance(this);
    ThemeManager.applyTheme(this);

    setupToolbar2();

    // The tracking state is optional and is unwrapped with Parceler. The navigation-click action
    // is reported only when its ACTION_NAME_ALIAS parameter is above zero, while the overview
    // screen event is reported whenever a state is present.
    final TrackingState trackingState =
        (TrackingState) Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
    if (trackingState != null) {
      if (trackingState.getParams().getInt("ACTION_NAME_ALIAS") > 0)
        TrackerApplication.getInstance().getAnalytics().trackAction(UserAction
            .TRACK_VIEW_NAVIGATION_ITEM_CLICKED, trackingState);

      TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.BODY_OVERVIEW_SCREEN_CREATED, trackingState);
    }

    // BODY_SCREEN_CREATED is reported on every creation, whether or not a tracking state was
    // passed.
    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.BODY_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.analytics_screen_body)));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(MenuIds.menu_body, menu);

    return true;
  }

  /**
   * The home/up button acts like back instead of navigating to a parent. Every other item is left
   * to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == android.R.id.home) {

      onBackPressed();

      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * getInitialFragment maps INFO, BODY_VALUES, HEART_RATE and BLOOD_VALUES to tabs 0, 1, 2 and 3.
   */
  public enum BodyDetailType {

    INFO, BODY_VALUES, HEART_RATE, BLOOD_VALUES
  }
}
