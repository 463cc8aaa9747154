/*
 * Shows two pages in a tabbed view pager: connected services and heart-rate devices. When it is
 * built through newInstance with the flag set, it opens on the devices page. onCreate fills the
 * inherited pages and titles arrays, and TabsAdapter serves them by position, so those arrays must
 * be filled before the pager asks for items. onViewCreated keeps every page alive offscreen and
 * then moves to index 1 if that was requested.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.fragments.TabbedFragment;

public class ConnectionsFragment extends TabbedFragment {
  /**
   * Read from the arguments in onCreate and used once in onViewCreated. The default false leaves
   * the pager on its first page.
   */
  private boolean openDevicesTab = false;

  @Override
  protected int getLayoutId() {
    return LayoutIds.fragment_connections;
  }

  @Override
  protected PagerAdapter createPagerAdapter() {
    return new TabsAdapter(getChildFragmentManager());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // Uses the same key that newInstance writes. The arguments bundle must be set, as newInstance
    // does, for this call to have a bundle to read.
    openDevicesTab = getArguments().getBoolean("OPEN_DEVICES_TABS", false);

    pages[0] = new ConnectedServicesFragment();
    titles[0] = getString(StringIds.tab_connected_services);
    pages[1] = new HeartRateDevicesFragment();
    titles[1] = getString(StringIds.tab_heart_rate_devices);
  }

  public static ConnectionsFragment newInstance(boolean openDevicesTab) {
    Bundle args = new Bundle();
    args.putBoolean("OPEN_DEVICES_TABS", openDevicesTab);
    ConnectionsFragment fragment = new ConnectionsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getPageCount() {
    // Must match the number of slots filled in onCreate, because TabsAdapter and the offscreen
    // limit both read it.
    return 2;
  }

  private class TabsAdapter extends FragmentPagerAdapter {

    public TabsAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return ConnectionsFragment.this.getPageCount();
    }

    @Override
    public Fragment getItem(int position) {
      return pages[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles[position];
    }
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    // With the limit equal to the page count (2), neither page is torn down when the user swipes
    // between them.
    getViewPager().setOffscreenPageLimit(getPageCount());
    if (openDevicesTab) {
      // open devices tab
      getViewPager().setCurrentItem(1);
    }
  }
}
