/*
 * Shows the details of one coach goal. Two start helpers pack the goal key, the recommended flag,
 * the category string and a TrackingState carrying a "coachType" param. The URL variant also adds
 * a URL key and a completed flag. createGoalIntent carries only the goal key. On first creation
 * onCreate chooses a fragment factory by whether the URL extra is present. It then reports a
 * screen-created event, enriched with the goal title when the cached goal lists contain it. Any
 * failure in that reporting is logged rather than thrown.
 */
package com.ralnoto.tracker.legacy.activities.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.ToolbarActivity;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.coach.CoachGoalDetailsFragment;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import org.parceler.Parcels;

public class CoachGoalDetailsActivity extends ToolbarActivity {

    // extras
    private static final String EXTRA_GOAL_KEY = "goal_key_key";
    private static final String EXTRA_GOAL_URL_KEY = "goal_url_key";
    private static final String EXTRA_IS_GOAL_COMPLETED_KEY = "goal_completed_status_key";
    private static final String EXTRA_IS_RECOMMENDED_KEY = "is_recommended_key";
    private static final String EXTRA_CATEGORY = "category_type_key";
    private static final String EXTRA_TRACKING_STATE = "tracking state";

    public static void startGoalDetails(Context context, Category category, String detailId, boolean isRecommended) {
        Intent newIntent = new Intent(context, CoachGoalDetailsActivity.class);
        newIntent.putExtra(EXTRA_GOAL_KEY, detailId);
        newIntent.putExtra(EXTRA_IS_RECOMMENDED_KEY, isRecommended);
        newIntent.putExtra(EXTRA_CATEGORY, category.getCategoryString());
        // The state records this activity as the target and the calling context's class as the
        // source. The category string goes in as "coachType".
        TrackingState state = TrackingState.of(CoachGoalDetailsActivity.class, context.getClass());
        state.getParams().putString("coachType", category.getCategoryString());
        newIntent.putExtra(EXTRA_TRACKING_STATE, Parcels.wrap(state));
        context.startActivity(newIntent);
    }

    public static void startGoalDetailsWithUrl(Context context, Category category, String urlKey, String goalKey, boolean isCompleted, boolean isRecommended) {
        Intent newIntent = new Intent(context, CoachGoalDetailsActivity.class);
        newIntent.putExtra(EXTRA_GOAL_URL_KEY, urlKey);
        newIntent.putExtra(EXTRA_GOAL_KEY, goalKey);
        newIntent.putExtra(EXTRA_IS_GOAL_COMPLETED_KEY, isCompleted);
        newIntent.putExtra(EXTRA_IS_RECOMMENDED_KEY, isRecommended);
        newIntent.putExtra(EXTRA_CATEGORY, category.getCategoryString());
        TrackingState state = TrackingState.of(CoachGoalDetailsActivity.class, context.getClass());
        state.getParams().putString("coachType", category.getCategoryString());
        newIntent.putExtra(EXTRA_TRACKING_STATE, Parcels.wrap(state));
        context.startActivity(newIntent);
    }

    /**
     * This intent has no category and no tracking state. The fragment then gets a null category,
     * and trackScreenCreated takes its fallback branch.
     */
    public static Intent createGoalIntent(Context context, String detailsId) {
        Intent newIntent = new Intent(context, CoachGoalDetailsActivity.class);
        newIntent.putExtra(EXTRA_GOAL_KEY, detailsId);

        return newIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        String goalKey = getIntent().getStringExtra(EXTRA_GOAL_KEY);
        // A fragment is added only when there is no saved state, so a recreated activity keeps the
        // fragment restored by the framework instead of gaining a new one.
        if (savedInstanceState == null) {
            // A null URL extra selects the plain details fragment; any URL value selects the
            // completion variant. Missing boolean extras default to false.
            if (getIntent().getStringExtra(EXTRA_GOAL_URL_KEY) == null) {
                replaceFragment(CoachGoalDetailsFragment.newInstance(getIntent().getStringExtra(EXTRA_CATEGORY), goalKey, getIntent().getBooleanExtra(EXTRA_IS_RECOMMENDED_KEY, false)));
            } else {
                replaceFragment(CoachGoalDetailsFragment.newInstanceWithCompletion(getIntent().getStringExtra(EXTRA_CATEGORY), getIntent().getStringExtra(EXTRA_GOAL_URL_KEY), goalKey,
                        getIntent().getBooleanExtra(EXTRA_IS_GOAL_COMPLETED_KEY, false), getIntent().getBooleanExtra(EXTRA_IS_RECOMMENDED_KEY, false)));
            }
        }
        // Any Throwable from analytics is caught and logged, so a tracking problem cannot stop the
        // screen from opening.
        try {
            trackScreenCreated(goalKey);
        } catch (Throwable t) {
            ErrorReporter.logException(t);
        }
    }

    private void trackScreenCreated(@Nullable String goalId) {
        // This is null when the intent came from createGoalIntent, which never adds the tracking
        // extra.
        TrackingState state = (TrackingState) Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_TRACKING_STATE));
        if (state != null) {
            state.setRootActivityName(getString(StringIds.coach_goal_details_screen));
            if (goalId != null) {
                boolean isGoalCompleted = getIntent().getBooleanExtra(EXTRA_IS_GOAL_COMPLETED_KEY, false);
                // The completed flag decides which cached list is searched. It defaults to false,
                // which means the active goals list (GET_USER_GOALS).
                AnalyticsEvent key = isGoalCompleted ? AnalyticsEvent.GET_USER_COMPLETED_GOALS : AnalyticsEvent.GET_USER_GOALS;
                // A cached item matches when its message equals the goal key. goalId was checked
                // for null just above, so equals is safe from an NPE here.
                NotificationDatum goal = CacheManager.instance.findItemIn(key, "", (candidate) -> goalId.equals(candidate.getMessage()));
                // If nothing matches, the event is still sent, only without a "goalName" param.
                if (goal != null) {
                    state.getParams().putString("goalName", goal.getTitle());
                }
            }

            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.GOAL_DETAILS_SCREEN_CREATED, state);
        } else {
            // Without a passed state, a minimal one holding only the root activity name is built,
            // so the event is always sent.
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.GOAL_DETAILS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(StringIds.coach_goal_details_screen)));
        }
    }
}
