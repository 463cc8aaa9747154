/*
 * Hosts a three-page profile pager whose pages share one user header, and keeps that header filled
 * from the current-user request. loadProfile fetches the user, pushes the location to the page
 * headers and stores the name and id in settings. It also starts two media fetches, whose image
 * hrefs land in headerData and settings. pushHeaderData is the path from headerData to the page
 * headers. disposables is made in onViewCreated and used from onStart on. Profile reloads come
 * from refresh, the sync menu item, event-bus events and error retries.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.dialogs.feedback.FeedbackRateController;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.UserHeaderData;
import com.ralnoto.tracker.legacy.history.HistoryWindow;
import com.ralnoto.tracker.legacy.core.settings.SettingsRouter;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.LocationChangedEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateUserProfileEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.LocationUtils;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.ralnoto.tracker.legacy.view.SlidingTabLayout;
import com.ralnoto.tracker.legacy.view.custom.ViewPagerWithDisableScroll;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class ProfileFragment extends Fragment implements Refreshable {
	/**
	 * Sized by getPageCount at construction. The adapter fills it with new pages, then overwrites
	 * entries with the instances the pager actually attaches.
	 */
	protected ProfilePageFragment[] pages = new ProfilePageFragment[getPageCount()];
	/**
	 * Shared header model, created in onCreateView and changed in place by the update methods
	 * before each push to the pages.
	 */
	private UserHeaderData headerData;
	private ViewPagerWithDisableScroll viewPager;
	private SlidingTabLayout tabLayout;
	private Map<String, String> requestParams;
	private CompositeDisposable disposables;
	private View headerView;

	private void applyProfileImage(MediumListResult result) throws Exception {
		// Looks up the IMAGE format in the media list. If none is found, href stays null and null
		// is passed both to the header and to the stored avatar setting.
		Format format = Format.getFormatByTypeSafely(result.getData(), Format.Type.IMAGE);
		String href = null;
		if(format != null) {
			href = format.getHref();
		}
		updateAvatar(href);
		TrackerApplication.getInstance().getSettings().setUserAvatar(href);

	}

	private void onProfileImageError(Throwable throwable) throws Exception {
		// Errors go to the generic handler, anchored on the header view, with no retry action.
		ApiErrorUtils.handleGenericError(throwable, headerView, null);
	}

	private void applyHeaderImage(MediumListResult result) throws Exception {
		// Same lookup as for the avatar; a missing IMAGE format passes null to the header and to
		// the stored header-image setting.
		Format format = Format.getFormatByTypeSafely(result.getData(), Format.Type.IMAGE);
		String href = null;
		if(format != null) {
			href = format.getHref();
		}

		updateHeader(href);
		TrackerApplication.getInstance().getSettings().setUserHeaderImage(href);
	}

	private void onHeaderImageError(Throwable throwable) throws Exception {
		ApiErrorUtils.handleGenericError(throwable, headerView, null);
	}

	public static ProfileFragment newInstance() {
		Bundle args = new Bundle();
		ProfileFragment fragment = new ProfileFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void updateAvatar(String img) {
		headerData.setAvatarHref(img);
		pushHeaderData(headerData);
	}

	private void pushHeaderData(UserHeaderData data) {
		// Only slots that are filled and whose header exists are updated; pages created later get
		// nothing from this call.
		for (int i = 0; i < getPageCount(); i++) {
			if (pages[i] != null) {
				UserHeaderFragment header = pages[i].getHeader();
				if (header != null) {
					header.setUserHeader(data);
				}
			}
		}
	}

	private void updateHeader(String img) {
		headerData.setHeaderHref(img);
		pushHeaderData(headerData);
	}

	private void updateLocation(@Nullable Location profileLocation) {
		// A null location leaves headerData unchanged and pushes nothing.
		if (profileLocation != null) {
			headerData.setLocation(profileLocation);
			pushHeaderData(headerData);
		}
	}

	private void loadProfileImages(UserProfileResult userProfileResult) {
		// The two media requests run independently. Each one writes only its own href, in
		// whichever order they finish, and both are tracked in disposables.
		disposables.add(ApiService.getInstance().fetchMediaOfType(userProfileResult, "profile")
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> applyProfileImage(result), e -> onProfileImageError(e)));

		disposables.add(ApiService.getInstance().fetchMediaOfType(userProfileResult, "header")
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> applyHeaderImage(result), e -> onHeaderImageError(e)));
	}

	@NonNull
	protected FragmentStatePagerAdapter createPagerAdapter(@NonNull FragmentManager fm) {
		return new ProfileTabsAdapter(fm);
	}

	public void loadProfile() {
		Disposable subscription = ApiService.getInstance().fetchCurrentUser()
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<UserProfileResult>() {
					@Override
					public void onNext(UserProfileResult userProfileResult) {

						// Location is applied first, then the image requests start, then the name
						// and id are stored in settings.
						Location profileLocation = LocationUtils.fromProfileResult(userProfileResult);
						updateLocation(profileLocation);

						loadProfileImages(userProfileResult);
						// Stores the nickname or the display name, depending on
						// Settings2.shouldShowNickname.
						TrackerApplication.getInstance().getSettings().setDisplayName(Settings2.shouldShowNickname() ? userProfileResult.getNickname() : userProfileResult.getDisplayName());
						TrackerApplication.getInstance().getSettings().setUserId(userProfileResult.getId());
					}

					@Override
					public void onError(Throwable e) {
						ApiErrorUtils.handleGenericError(e, headerView, v -> retry(v));
					}

					private void retry(View v) {
						ProfileFragment.this.loadProfile();
					}

					@Override
					public void onComplete() {
					}
				});
		// Each call adds a new subscription without removing older ones, so repeated loads can run
		// side by side until each one ends.
		disposables.add(subscription);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		this.viewPager = (ViewPagerWithDisableScroll) v.findViewById(ViewIds.viewpager);
		viewPager.setAdapter(createPagerAdapter(getChildFragmentManager()));
		// The offscreen limit equals the page count, so the pager keeps every page attached and
		// its header reachable.
		viewPager.setOffscreenPageLimit(getPageCount());


		tabLayout = (SlidingTabLayout) v.findViewById(ViewIds.tabs);
		tabLayout.setViewPager(viewPager);

		requestParams = new HashMap<>();
		requestParams.put("limit", "1");
		requestParams.put("before", DateUtil.tomorrowDateString());

		// Disposes a container left from an earlier view before creating a fresh one; loadProfile
		// in onStart relies on this field being set.
		if (disposables != null) {
			disposables.dispose();
		}
		disposables = new CompositeDisposable();

		// The prompt appears only when the show_feedback_rating string parses as "true", ignoring
		// case.
		if(Boolean.parseBoolean(getString(StringIds.show_feedback_rating))) {
			new FeedbackRateController().showRatingPrompt(getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View v = inflater.inflate(ResourceIds3.fragment_me2, container, false);

		this.headerView = v.findViewById(ViewIds.user_header);

		// A fresh header model for each view; onResume then seeds its image hrefs from settings.
		this.headerData = new UserHeaderData();

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads the profile on every start; onStart follows onViewCreated, so disposables exists
		// by then.
		loadProfile();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().register(this);
		}

		// Seeds the hrefs from the last stored values without pushing them; the next update call
		// carries them to the pages.
		if(this.headerData != null) {
			this.headerData.setAvatarHref(TrackerApplication.getInstance().getSettings().getUserAvatar());
			this.headerData.setHeaderHref(TrackerApplication.getInstance().getSettings().getUserHeaderImage());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		disposables.clear();
		disposables.dispose();
		super.onDestroy();
	}

	public void onEventMainThread(RefreshEvent event) {
		refresh();
	}

	public void onEventMainThread(LocationChangedEvent event) {
		// Uses the saved profile location rather than the event's contents, then removes the
		// sticky event so it is not delivered again.
		Location profileLocation = LocationUtils.getProfileLocation();
		if(profileLocation != null) {
			updateLocation(profileLocation);
		}
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Sync also resets HistoryWindow. Both branches still return the superclass result.
		if (id == ViewIds.action_sync) {
			refresh();
			HistoryWindow.reset();
		} else if (id == ViewIds.action_settings) {
			Intent intent = new Intent(getActivity(), SettingsRouter.getInstance().getActivityClass());
			TrackingState trackingState = new TrackingState();
			trackingState.setRefer(ProfileFragment.class);
			intent.putExtra("tracking state", Parcels.wrap(trackingState));
			// The tracking state is wrapped with Parceler under the key "tracking state".
			// CLEAR_TOP closes any activities above an existing settings instance in the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	public void onEventMainThread(UpdateUserProfileEvent event) {
		loadProfile();
	}

	public void showHealthScoreTimeline() {
		if (viewPager != null) {
			int i = 0;
			// Selects the first page that is a HealthScoreTimelineFragment; the index counts array
			// slots, including empty ones.
			for (ProfilePageFragment page : pages) {
				if (page instanceof HealthScoreTimelineFragment) {
					viewPager.setCurrentItem(i);
					break;
				}
				i++;
			}
		}
	}

	public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes the result to the header of the visible page. This requires the pager to exist
		// and that slot to be filled.
		Fragment header = pages[viewPager.getCurrentItem()].getHeader();
		if (header != null) {
			header.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Fragment header = pages[viewPager.getCurrentItem()].getHeader();
		if (header != null) {
			header.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void refresh() {
		// Schedules step export, profile sync and workout upload work before reloading the
		// profile.
		TaskManager.schedule(getContext(), TaskFactory.createTask("EXPORT_STEPS_TASK"));
		TaskManager.schedule(getContext(), TaskFactory.createTask("SYNC_USER_PROFILE_TASK"));
		WorkoutUtils.scheduleUpload();

		loadProfile();


		for (int i = 0; i < getPageCount(); i++) {

			// Only pages whose user-visible hint is set are refreshed, together with any
			// Refreshable fragments in their tab list. Every slot must be filled here.
			if (pages[i].getUserVisibleHint()) {
				if (pages[i] instanceof Refreshable) {
					((Refreshable) pages[i]).refresh();
				}
				List<Fragment> childFragments = pages[i].getTabFragments();
				if (childFragments != null) {
					for (Fragment fragment : childFragments) {
						if (fragment instanceof Refreshable) {
							((Refreshable) fragment).refresh();
						}
					}
				}
			}
		}
	}

	private void setPagerScrollDisabled(Boolean aBoolean) throws Exception {
		// Target of the MeDashboardFragment relay: turns pager swiping off or on.
		viewPager.setScrollDisabled(aBoolean);
	}
	protected int getPageCount() {
		// The adapter constructor fills slots 0 to 2, so this value must be at least 3.
		return 3;
	}

	private class ProfileTabsAdapter extends FragmentStatePagerAdapter {

		public ProfileTabsAdapter(FragmentManager fm) {
			super(fm);

			// Creates the three page instances up front; the dashboard page gets a relay that
			// toggles pager swiping.
			MeDashboardFragment fragment = new MeDashboardFragment();
			fragment.setVisibilityRelay(b -> setPagerScrollDisabled(b));

			pages[0] = fragment;
			pages[1] = new DashboardFragment();
			pages[2] = new HealthScoreTimelineFragment();
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			// After state restore the pager may return a different instance than the one stored in
			// pages. A restored MeDashboardFragment then needs the relay again, and the slot is
			// replaced so later lookups reach the attached fragment.
			Object item = super.instantiateItem(container, position);
			if (item != pages[position] && item instanceof MeDashboardFragment) {
				((MeDashboardFragment) item).setVisibilityRelay(b -> setPagerScrollDisabled(b));
			}
			pages[position] = (ProfilePageFragment) item;
			return item;
		}

		@Override
		public int getCount() {
			return getPageCount();
		}

		@Override
		public Fragment getItem(int position) {
			// Positions past 2 fall to the default case and reuse page 2.
			switch (position) {
				case 0:
					return pages[0];
				case 1:
					return pages[1];
				default:
				case 2:
					return pages[2];
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					// Titles come from the activity, so this needs the fragment attached.
					return getActivity().getString(StringIds.coach_categoryText);
				case 1:
					return getActivity().getString(StringIds.dashboard_title);
				default:
				case 2:
					return getActivity().getString(StringIds.healthscore_timeline_title);
			}
		}
	}

}
