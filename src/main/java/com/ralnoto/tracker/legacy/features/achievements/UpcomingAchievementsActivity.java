/*
 * Upcoming-achievements screen built on BaseAchievementsActivity. It uses a StatsAdapter, fetches
 * upcoming achievements for the app's achievement categories, and orders rows by progress toward
 * their catalog targets before handing them to the adapter. onCreate records a screen event and
 * sets the title, while the base class drives loading and refreshing.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.adapters.BaseAchievementsAdapter;
import com.ralnoto.tracker.legacy.adapters.StatsAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.utils.AchievementUtils;

import java.util.Collections;
import java.util.List;

public class UpcomingAchievementsActivity extends BaseAchievementsActivity {

    @Override
    protected BaseAchievementsAdapter createAdapter() {
        return new StatsAdapter(this);
    }

    @Override
    protected void logFetchEvent() {
        // Expires the cached upcoming-list entry. The base calls this on a manual refresh, before
        // reloading.
        CacheManager.instance.expire(AnalyticsEvent.GET_USER_UPCOMING_ACHIEVEMENTS_LIST);
    }

    @Override
    protected void fetchData() {
        onShareFailed();
        // Passes AchievementsList.class so the result reaches the observer the base registers
        // under that key.
        subscribeAndDispatch(CoachMessageRepository.getInstance()
                .fetchUpcomingAchievements(AchievementUtils.getAchievementCategories()), AchievementsList.class);
    }

    @Override
    protected void bindItems(@NonNull BaseAchievementsAdapter adapter, @NonNull List<AchievementsList.Datum> datumList) {
        // Reversing ProgressComparator puts the highest progress first, for example 0.9 before
        // 0.5. Equal progress is ordered by name ascending, and among 0.0 ties, rows without a
        // catalog entry come first.
        Collections.sort(datumList, Collections.reverseOrder(new ProgressComparator()));
        adapter.replaceAll(datumList);
        adapter.notifyDataSetChanged();
    }

    /**
     * onCreate method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackerApplication.getInstance()
                .getAnalytics()
                .trackScreenEvent(ScreenEvent.UPCOMING_ACHIEVEMENTS_SCREEN_CREATED,
                        TrackingState.ofRootActivityName(getString(StringIds.achievements_root_screen)));

        setTitle(StringIds.upcoming_achievements_title);
    }
}
