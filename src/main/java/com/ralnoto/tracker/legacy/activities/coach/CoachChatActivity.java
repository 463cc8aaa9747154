/*
 * Opens the coach chat, either across all categories or limited to one category. Callers go
 * through newIntent or a start helper, which stores the category string as an extra, or leaves it
 * out for null or ALL_COACH_CATEGORIES. getInitialFragment, hasCoachCategory, the options menu and
 * the home button all read that one extra. A screen for a single category shows a back arrow that
 * finishes the activity and no settings menu. The all-category screen keeps the parent's drawer
 * behaviour and offers the settings menu. Each resume schedules a drawer-index sync task.
 */
package com.ralnoto.tracker.legacy.activities.coach;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.AppConfig;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.fragments.coach.CoachMessagesFragment;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.ui.coach.CoachNavigator;
import com.ralnoto.tracker.legacy.tutorial.TutorialLauncher;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class CoachChatActivity extends BaseCoachActivity {

    // extras
    private static final String EXTRA_CATEGORY = "category_type_key";
    private static final String EXTRA_TRACKING_STATE = "tracking state";

    public static void start(Context c, @Nullable Category category) {
        // The plain start passes a null tracking state, which newIntent wraps unchanged.
        startWithTracking(c, category, null);
    }

    public static Intent newIntent(Context c, @Nullable Category category, TrackingState state) {
        Intent intent = new Intent(c, CoachChatActivity.class);
        // Leaving the extra out for ALL_COACH_CATEGORIES means readers see the same missing value
        // as for a null category, and firstNonNull turns it into "".
        if (category != null && !category.equals(Category.ALL_COACH_CATEGORIES)) {
            intent.putExtra(EXTRA_CATEGORY, category.getCategoryString());
        }
        intent.putExtra(EXTRA_TRACKING_STATE, Parcels.wrap(state));

        return intent;
    }

    public static void startWithTracking(Context c, @Nullable Category category, TrackingState state) {
        c.startActivity(newIntent(c, category, state));
    }

    @Override
    protected Fragment getInitialFragment() {
        // A missing extra is replaced by "" before the lookup, so getCoachCategory is never handed
        // null.
        return CoachMessagesFragment.newInstanceForCategory(Category.getCoachCategory(StringUtils.firstNonNull(getIntent().getStringExtra(EXTRA_CATEGORY), "")));
    }

    @Override
    protected int getTitleId() {
        return StringIds.coach_title;
    }

    @Override
    public List<TutorialLauncher.Step> getExtraItems() {
        List<TutorialLauncher.Step> steps = new ArrayList<>();
        // The menu step is added only when indexOfActionMenu returns a non-negative index. A
        // single-category screen inflates no menu, so it may show one fewer step.
        if (ViewUtils.indexOfActionMenu(getToolbar()) >= 0) {
            steps.add(new TutorialLauncher.Step(StringIds.coach_tutorial_menu, 0, 0, true));
        }
        // Steps run in list order: menu, tab bar tabs, then the bottom view.
        steps.add(new TutorialLauncher.Step(StringIds.coach_tutorial_first_tab, ViewIds.coach_tab_bar, ViewIds.coach_first_tab));
        steps.add(new TutorialLauncher.Step(StringIds.coach_tutorial_second_tab, ViewIds.coach_tab_bar, ViewIds.coach_second_tab));
        // The optional tab step appears only when the config flag enables that tab, so the
        // tutorial never points at a tab that is not there.
        if (AppConfig.isOptionalCoachTabEnabled()) {
            steps.add(new TutorialLauncher.Step(StringIds.coach_tutorial_optional_tab, ViewIds.coach_tab_bar, ViewIds.coach_optional_tab));
        }
        steps.add(new TutorialLauncher.Step(StringIds.coach_tutorial_bottom_view, ViewIds.coach_bottom_view, ViewIds.coach_bottom_view));
        return steps;
    }

    @Override
    protected void enableHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        // The back arrow is shown only for a single category. Otherwise, or when there is no
        // action bar, the parent's home setup is used.
        if (actionBar != null && hasCoachCategory()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_back);
            actionBar.setHomeButtonEnabled(true);
            // Tapping navigation closes this screen and returns to the caller, rather than acting
            // on the drawer.
            getToolbar().setNavigationOnClickListener(this::onNavigationClicked);
        } else {
            super.enableHomeAsUp();
        }
    }

    /**
     * Uses the same "" fallback as getInitialFragment, so the fragment and the chrome always agree
     * on whether a category was given.
     */
    private boolean hasCoachCategory() {
        String category = StringUtils.firstNonNull(getIntent().getStringExtra(EXTRA_CATEGORY), "");
        return Category.getCoachCategory(category) != Category.ALL_COACH_CATEGORIES;
    }

    private void onNavigationClicked(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings menu is inflated only for the all-category screen. Returning true still
        // displays the menu when it is empty.
        if (!hasCoachCategory()) {
            getMenuInflater().inflate(MenuIds.coach_chat, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens coach settings, then records the click. The item is still passed to super
        // afterwards.
        if (item.getItemId() == ViewIds.action_coach_settings) {
            CoachNavigator.getInstance().openCoachSettings(this);
            TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.COACH_SETTINGS_CLICKED, null);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackerApplication trackerApplication = TrackerApplication.getInstance();
        // Runs on every resume, not only the first, so returning to the chat schedules the task
        // again. The task is looked up by its string name.
        TaskManager.schedule(trackerApplication, TaskFactory.createTask("SYNC_DRAWER_INDEXES_FULL_TASK"));
    }
}
