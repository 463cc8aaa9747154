/*
 * Hosts a two-tab workout pager with a manual entry page and a manual data page, and answers
 * whether the user may leave. The adapter creates each page lazily and keeps it in a field. If the
 * page is a UserSession.Listener, the adapter also registers it with readinessGate at its tab
 * index. isReadyToLeave asks the registered pages in index order and moves the pager to the first
 * one that is not ready.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.callbacks.UserSession;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.view.SlidingTabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WorkoutTabsFragment extends Fragment {
	private ViewPager viewPager;
	private WorkoutManualEntryFragment manualEntryFragment;
	private WorkoutManualDataFragment trackerFragment;

	/**
	 * Static, so all instances share it. onViewCreated resets it to 2, and the gate reads it for
	 * its list capacity when this fragment is constructed.
	 */
	private static int pageCount = 2;
	private String[] pageTitles;

	private FragmentReadinessGate readinessGate = new FragmentReadinessGate();

	/**
	 * The activity key travels in the arguments under the key the overview screen uses.
	 */
	public static WorkoutTabsFragment newInstance(String activityKey) {
		WorkoutTabsFragment fragment = new WorkoutTabsFragment();
		Bundle args = new Bundle();
		args.putString("WORKOUT_ACTIVITY_KEY", activityKey);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResourceIds3.fragment_workout_tab_layout, container, false);
	}

	public void notifyTrackerFragment() {
		if (trackerFragment != null) {
			trackerFragment.updateVisibleFields();
		}
	}

	public void setManualEntryMode(boolean hasGpsPermission) {
		// Requires the adapter to have created page 0 first; until then manualEntryFragment is
		// null.
		manualEntryFragment.setLocationChecked(hasGpsPermission);
	}

	public boolean isReadyToLeave() {
		return readinessGate.checkAllReady();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The requesting flag is cleared and storage is marked denied first. The result reaches
		// the entry page only when requestCameraAndStorage returns true.
		TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);
		PermissionManager.markStorageDenied(getActivity());
		if (PermissionManager.requestCameraAndStorage(getActivity())) {
			if (manualEntryFragment != null) {
				manualEntryFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		pageCount = 2;
		viewPager = (ViewPager) view.findViewById(ViewIds.viewpager);

		TabsAdapter mTabsAdapter = new TabsAdapter(getChildFragmentManager());
		viewPager.setAdapter(mTabsAdapter);
		SlidingTabLayout tabLayout = (SlidingTabLayout) view.findViewById(ViewIds.tabs);

		// Filled before tabLayout.setViewPager is called, because getPageTitle indexes into this
		// array.
		pageTitles = new String[2];
		pageTitles[0] = getString(StringIds.workout_manual_page_title);
		pageTitles[1] = getString(StringIds.workout_metric_page_title);
		tabLayout.setViewPager(viewPager);
	}

	class FragmentReadinessGate {

		List<WeakReference<UserSession.Listener>> registeredFragments = new ArrayList<>(pageCount);

		Fragment register(Fragment fragment, int position) {
			try {
				if (fragment instanceof UserSession.Listener) {
					// Inserts at the tab index. An index past the list size makes add throw, which
					// is logged, and the fragment is still returned to the pager. Each repeated
					// call for a position inserts another entry at that index.
					registeredFragments.add(position, new WeakReference((UserSession.Listener) fragment));
				}
			} catch (Throwable t) {
				ErrorReporter.logException(t);
			}
			return fragment;
		}

		boolean checkAllReady() {
			try {
				for (int i = 0; i < registeredFragments.size(); i++) {
					WeakReference<UserSession.Listener> listenerWeakReference = registeredFragments.get(i);
					// listeners that were garbage collected are skipped
					UserSession.Listener listener = listenerWeakReference.get();
					if (listener != null) {
						// The list index is also used as the pager page, so a page that is not
						// ready is brought into view before returning false.
						if (!listener.isReadyToLeave()) {
							if (viewPager != null) {
								viewPager.setCurrentItem(i);
							}
							return false;
						}
					}
				}
			} catch (Throwable t) {
				ErrorReporter.logException(t);
			}

			return true;
		}

	}

	private class TabsAdapter extends FragmentStatePagerAdapter {

		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					// Reuses the stored instance if one exists, so each registration for position
					// 0 refers to the same fragment.
					if (manualEntryFragment == null) {
						manualEntryFragment = new WorkoutManualEntryFragment();
					}
					return readinessGate.register(manualEntryFragment, 0);
				default:
					if (trackerFragment == null) {
						trackerFragment = new WorkoutManualDataFragment();
					}
					return readinessGate.register(trackerFragment, 1);
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}
	}
}
