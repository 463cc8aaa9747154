/*
 * Screen that hosts the achievement fragments and reloads their data. onCreate records a screen
 * event, applies the theme, inflates the layout and toolbar, then calls loadAchievements. That
 * method shows an offline retry view when offline. Otherwise it expires four cached achievement
 * lists, starts a background catalog sync whose result is ignored, and asks each visible
 * Refreshable fragment to reload. The retry view and the refresh menu item run the same method,
 * and subscriptions are held in a CompositeDisposable that is disposed in onDestroy.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.EventBusActivity;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.sync.CatalogAchievementsSyncAction;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class CoachAchievementsActivity extends EventBusActivity {

	private CompositeDisposable disposables = new CompositeDisposable();
	private ViewGroup container;

	private int getLayoutResId() {
		return ResourceIds3.coachAchievementsActivity;
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		toolbar.setTitle(getString(StringIds.achievementsTitle));
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.homeAsUpIcon);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}

	private void onRetryClicked(View v) {
		loadAchievements();
	}

	private void loadAchievements() {
		// When this returns true, the retry view is shown in container and nothing else runs;
		// container must already be set, which onCreate does before calling this method.
		if (ApiErrorUtils.showOfflineWithRetry(container, this::onRetryClicked)) {
			return;
		}
		fetchAchievementLists();
		// Only errors are acted on, by logging them; a successful result does nothing here.
		disposables.add(new CatalogAchievementsSyncAction(true)
				.observe()
				.compose(PagedRequests.ioToMain())
				.subscribe(result -> {

				}, ErrorReporter::logException));
		// Hidden fragments and fragments that do not implement Refreshable are skipped.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment.isVisible() && fragment instanceof Refreshable) {
				((Refreshable) fragment).refresh();
			}
		}
	}

	private void fetchAchievementLists() {
		// This makes no request itself; it only expires the cache entries of the four achievement
		// lists.
		CacheManager.instance.expire(AnalyticsEvent.GET_USER_ACHIEVEMENTS_LIST);
		CacheManager.instance.expire(AnalyticsEvent.GET_USER_CURRENT_ACHIEVEMENTS_LIST);
		CacheManager.instance.expire(AnalyticsEvent.GET_USER_UPCOMING_ACHIEVEMENTS_LIST);
		CacheManager.instance.expire(AnalyticsEvent.GET_USER_COMPLETED_ACHIEVEMENTS_LIST);
	}

	public static void start(@NonNull Context context) {
		Intent intent = new Intent(context, CoachAchievementsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.ACHIEVEMENTS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.achievementsScreenName)));
		ThemeManager.getInstance(this);
		// The theme is applied before setContentView because a theme must be set before views are
		// inflated.
		ThemeManager.applyTheme(this);
		setContentView(getLayoutResId());
		container = (ViewGroup) findViewById(ViewIds.achievementsRoot);
		setupToolbar();
		loadAchievements();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.achievementsMenu, menu);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clear disposes the current subscriptions, and dispose then makes any later addition be
		// disposed at once.
		disposables.clear();
		disposables.dispose();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The home button closes the screen.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		if (id == ViewIds.actionRefresh) {
			loadAchievements();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
