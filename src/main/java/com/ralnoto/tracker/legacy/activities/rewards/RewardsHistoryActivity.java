/*
 * Rewards history screen built on the navigation drawer base. It supplies the points-history
 * fragment as its first content, the rewards title, a four-step tutorial and a loading observable
 * that runs a full sync. On creation it records a screen event. Choosing the history menu action
 * re-attaches fragments when the local database holds no catalog activities.
 */
package com.ralnoto.tracker.legacy.activities.rewards;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.rewards.PointsHistoryFragment;
import com.ralnoto.tracker.legacy.tutorial.TutorialLauncher;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.SyncHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RewardsHistoryActivity extends NavigationDrawerActivity {

    @Override
    protected Fragment getInitialFragment() {
        return PointsHistoryFragment.newInstance();
    }

    @Override
    protected int getTitleId() {
        return StringIds.rewardsTitle;
    }

    @Override
    public List<TutorialLauncher.Step> getExtraItems() {
        List<TutorialLauncher.Step> extraItems = new ArrayList<>();
        // Steps are shown in list order, and each one passes the same view id as both of its
        // target arguments.
        extraItems.add(new TutorialLauncher.Step(StringIds.rewardsHistoryTutorialFirstStep, ViewIds.rewardsHistoryFirstTarget, ViewIds.rewardsHistoryFirstTarget));
        extraItems.add(new TutorialLauncher.Step(StringIds.rewardsHistoryTutorialSecondStep, ViewIds.rewardsHistorySecondTarget, ViewIds.rewardsHistorySecondTarget));
        extraItems.add(new TutorialLauncher.Step(StringIds.rewardsHistoryTutorialThirdStep, ViewIds.rewardsHistoryThirdTarget, ViewIds.rewardsHistoryThirdTarget));
        extraItems.add(new TutorialLauncher.Step(StringIds.rewardsHistoryTutorialFourthStep, ViewIds.rewardsHistoryFourthTarget, ViewIds.rewardsHistoryFourthTarget));
        return extraItems;
    }

    @NonNull
    @Override
    protected <T> Observable<T> createLoadingObservable() {
        // Whatever the base class subscribes to here is the full sync from SyncHelper; the generic
        // T is left to the caller.
        return SyncHelper.syncAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.REWARDS_HISTORY_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fragments are re-attached only for this menu item and only while there are no catalog
        // activities. The result is always super's, so the base menu handling still runs.
        if(item.getItemId() == ViewIds.rewardsHistoryMenuAction && !LegacyDbUtils.hasCatalogActivities()) {
            attachFragments();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getDrawerPosition() {
        // Same drawer position as RewardsOverviewActivity returns.
        return 4;
    }
}
