/*
 * Hosts four settings pages in a view pager and loads the current user's profile, then its avatar
 * and header images. Results are collected into one shared UserHeaderData and pushed to page 0's
 * navigator. The page fragments and titles are built once by initPages, which onCreate and onStart
 * both call; the headerData null check keeps it from rebuilding. The adapter hands out those
 * instances and records whichever instance the fragment manager actually uses at each position.
 * Activity results and permission results go to the navigator of the page now shown, and every
 * request is tracked in one CompositeDisposable disposed in onDestroy.
 */
package com.ralnoto.tracker.legacy.fragments.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.fragments.TabbedFragment;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.holders.UserHeaderData;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.LocationUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class ProfileTabsFragment extends TabbedFragment {

	private final CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Sized by getPageCount(), which is 4; index 0 must be the page whose navigator receives
	 * header updates.
	 */
	private SettingsBaseFragment[] pages = new SettingsBaseFragment[getPageCount()];
	private Disposable profileRequest;
	/**
	 * Null until initPages runs; its null state is also what lets initPages build the pages
	 * exactly once.
	 */
	private UserHeaderData headerData;

	private void initPages() {

		if (headerData == null) {

			headerData = new UserHeaderData();

			// Fixed tab order: profile, account, settings, support; titles share the same indexes.
			pages[0] = new ProfileFragment();
			titles[0] = getString(StringIds.tabProfile);

			AccountSettingsFragment fragment1 = new AccountSettingsFragment();
			pages[1] = fragment1;
			titles[1] = getString(StringIds.tabAccount);

			pages[2] = new AppSettingsFragment();
			titles[2] = getString(StringIds.tabSettings);
			pages[3] = new SupportFragment();
			titles[3] = getString(StringIds.tabSupport);

			// The first profile load starts only from this one-time setup.
			loadProfile();
		}
	}

	private View.OnClickListener retryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// With no earlier request there is nothing to retry; otherwise the old request is
			// removed from the composite, which disposes it, before a new load starts.
			if (profileRequest != null) {

				disposables.remove(profileRequest);
				loadProfile();
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return LayoutIds.fragmentProfileTabs;
	}

	@Override
	protected int getPageCount() {
		return 4;
	}

	@Override
	protected PagerAdapter createPagerAdapter() {
		return new PagesAdapter(getChildFragmentManager());
	}

	/**
	 * The profile request runs first. On success it updates the location and starts the avatar and
	 * header media requests in parallel, each independent of the other.
	 */
	public void loadProfile() {

		Observable<UserProfileResult> profileRequest = ApiService.getInstance()
				.fetchCurrentUser();

		// Built but not passed to any request
		Map<String, String> params = new HashMap<>();
		params.put("limit", "1");
		params.put("before", DateUtil.tomorrowDateString());
		// Kept in a field so retryClickListener can remove it before reloading.
		this.profileRequest = profileRequest.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<UserProfileResult>() {
					@Override
					public void onNext(UserProfileResult profileResult) {

						updateLocation(LocationUtils.fromProfileResult(profileResult));
						// Media of type "profile" feed the avatar.
						disposables.add(ApiService.getInstance().fetchMediaOfType(profileResult, "profile")
								.subscribeOn(ApiManager.getScheduler())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(this::onAvatarLoaded, this::onAvatarError));

						// Media of type "header" feed the header image.
						disposables.add(ApiService.getInstance().fetchMediaOfType(profileResult, "header").subscribeOn(ApiManager.getScheduler())
								.observeOn(AndroidSchedulers.mainThread()).subscribe(this::onHeaderLoaded, this::onHeaderError));
					}

					// When no image format is found nothing changes; otherwise the href updates
					// the header and is stored in settings, from which onResume reads it back.
					private void onAvatarLoaded(MediumListResult result) throws Exception {

						Format format = Format.getFormatByTypeSafely(result.getData(), Format.Type.IMAGE);
						if (format != null) {
							updateAvatar(format.getHref());
							TrackerApplication.getInstance().getSettings().setUserAvatar(format.getHref());
						}
					}

					private void onAvatarError(Throwable throwable) throws Exception {
						// Media errors offer a retry that reloads the whole profile, not just the
						// failed image.
						ApiErrorUtils.handleGenericError(throwable, viewPager, retryClickListener);
					}

					private void onHeaderLoaded(MediumListResult mediaData) throws Exception {
						Format format = Format.getFormatByTypeSafely(mediaData.getData(), Format.Type.IMAGE);
						if (format != null) {
							updateHeader(format.getHref());
							TrackerApplication.getInstance().getSettings().setUserHeaderImage(format.getHref());
						}
					}

					private void onHeaderError(Throwable e) throws Exception {
						ApiErrorUtils.handleGenericError(e, viewPager, retryClickListener);
					}

					// If the profile request fails, any location already stored for the profile is
					// shown instead, and the error is reported without a retry.
					@Override
					public void onError(Throwable e) {
						Location location = LocationUtils.getProfileLocation();
						if (location != null) {

							updateLocation(location);
						}
						ApiErrorUtils.handleGenericError(e, viewPager, null);
					}

					@Override
					public void onComplete() {

					}
				});
		disposables.add(this.profileRequest);
	}

	/**
	 * Expects page 0 to supply a non-null navigator.
	 */
	private void updateAvatar(String href) {

		headerData.setAvatarHref(href);
		pages[0].getNavigator().setUserHeader(headerData);
	}

	private void updateHeader(String headerHref) {
		headerData.setHeaderHref(headerHref);
		pages[0].getNavigator().setUserHeader(headerData);
	}

	/**
	 * Sends the result only to the navigator of the visible page; pages without a navigator ignore
	 * it.
	 */
	public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
		UserHeaderFragment navigator = pages[viewPager.getCurrentItem()].getNavigator();
		if (navigator != null) {
			navigator.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A null location leaves the header as it is.
	 */
	public void updateLocation(@Nullable Location location) {

		if (location != null) {

			headerData.setLocation(location);
			pages[0].getNavigator().setUserHeader(headerData);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		// Builds the pages and starts the profile load on first creation.
		initPages();
	}

	/**
	 * Clears, then disposes the composite before the base teardown, so no callback reaches the
	 * pages afterwards.
	 */
	@Override
	public void onDestroy() {

		disposables.clear();
		disposables.dispose();
		super.onDestroy();
	}

	/**
	 * Permission results are routed the same way as activity results, to the visible page's
	 * navigator only.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		UserHeaderFragment navigator = pages[viewPager.getCurrentItem()].getNavigator();
		if (navigator != null) {
			navigator.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the avatar and header hrefs cached in settings into headerData; nothing is
		// pushed to the navigator here.
		if (headerData != null) {
			headerData.setAvatarHref(TrackerApplication.getInstance().getSettings().getUserAvatar());
			headerData.setHeaderHref(TrackerApplication.getInstance().getSettings().getUserHeaderImage());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Usually a no-op, since onCreate already built the pages.
		initPages();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A limit equal to the page count keeps every other page alive, not just the neighbours of
		// the current one.
		getViewPager().setOffscreenPageLimit(getPageCount());
	}

	/**
	 * getItem returns the prebuilt fragments, and instantiateItem overwrites the array with the
	 * instance the manager actually uses, which may be one restored from saved state.
	 */
	private class PagesAdapter extends FragmentStatePagerAdapter {

		public PagesAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// The base implementation removes the page fragment and keeps its saved state.
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			// After this, pages[position] points at the attached fragment, so navigator lookups
			// reach the live page.
			pages[position] = (SettingsBaseFragment) item;
			return item;
		}

		@Override
		public int getCount() {
			return getPageCount();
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
}
