/*
 * Hosts OAuthWebViewFragment for connecting an external account. A caller fragment starts it for a
 * result with the URL and redirect URI, and these extras become the fragment's arguments. A screen
 * event is reported on every creation.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.devices.OAuthWebViewFragment;
import app.resources.TrackerApplication;

public class ConnectionWebViewActivity extends ToolbarActivity {

  /**
   * The caller fragment receives the result under requestCode. The two extras use the keys that
   * the fragment reads from its arguments.
   */
  public static void startForResult(Fragment caller, String url, String redirectUrl, int requestCode) {

    Intent starter = new Intent(caller.getActivity(), ConnectionWebViewActivity.class);
    starter.putExtra("bundle_key_url", url);
    starter.putExtra("bundle_key_redirect_uri", redirectUrl);
    caller.startActivityForResult(starter, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ThemeManager.getInstance(this);
    ThemeManager.applyTheme(this);

    // The fragment is added only on first creation. After recreation the fragment manager restores
    // it, so adding it again would create a duplicate.
    if (savedInstanceState == null) {

      replaceFragment(Fragment.instantiate(this, OAuthWebViewFragment.class.getName(), getIntent().getExtras()));
    }

    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.CONNECTION_WEB_VIEW_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
  }
}
