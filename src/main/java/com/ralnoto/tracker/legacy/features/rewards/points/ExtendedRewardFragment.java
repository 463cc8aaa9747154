/*
 * Shows the rewards screen: total points, weekly activity and sleep earnings, a weight card and
 * month and year progress, all driven by results from the rewards loader. onViewCreated applies
 * theme colors and calls refresh, which shows the spinner and asks RewardsManager to reload. The
 * result arrives as a sticky ResultState on EventBus, handled on the main thread while the
 * fragment is registered, from onResume until onStop. On success the handler copies the reward
 * value into extendedRewardValue and binds every view from it; on error it hides the content and
 * shows the point-shop-unavailable layout. onCreateView picks the simplified or full layout and
 * one of two year-progress views from Settings2 flags, and the tutorial tour is built from steps
 * that match what is visible.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.resources.TrackerApplication;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import app.di.factory.Session;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.rewards.details.bodynav.ExtendedBodyActivity;
import com.ralnoto.tracker.legacy.features.rewards.details.goals.GoalsRewardsDetailsActivity;
import com.ralnoto.tracker.legacy.features.rewards.details.thisweek.ThisWeekDetailsActivity;
import com.ralnoto.tracker.legacy.features.rewards.details.weight.WeightDetailsActivity;
import com.ralnoto.tracker.legacy.features.rewards.history.ExtendedRewardsHistoryActivity;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.WeekRewardProgressView;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;
import com.ralnoto.tracker.legacy.rewards.loader.state.ResultState;
import com.ralnoto.tracker.legacy.rewards.navigation.CockpitNavigator;
import com.ralnoto.tracker.legacy.tutorial.TutorialLauncher;
import com.ralnoto.tracker.legacy.tutorial.TutorialPrefs;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.LinkOpener;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExtendedRewardFragment extends Fragment implements Refreshable {
    @BindView(5431)
    WeekRewardProgressView activitiesWeekView;
    @BindView(5410)
    FenveriaTextView addSleepLabel;
    @BindView(5422)
    FenveriaTextView goalsMonthLabel;
    @BindView(5423)
    ProgressView goalsMonthProgress;
    @BindView(5414)
    FenveriaTextView headerHistoryLabel;
    @BindView(5417)
    TextView headerPoints;
    /**
     * Shown only while loading; showLoading turns it on and setContentVisible always turns it off.
     */
    @BindView(5318)
    ProgressBar progressBar;
    @BindView(5406)
    View rewardMonthBottomDividerView;
    @BindView(5407)
    FenveriaTextView rewardThisYearLabelTv;
    /**
     * Legacy year-progress layout, shown only when both the year progress and the legacy year
     * progress flags are on.
     */
    @BindView(5409)
    LinearLayout rewardThisYearProgressLegacyLl;
    @BindView(5427)
    FenveriaTextView thisMonthLabel;
    @BindView(5428)
    FenveriaTextView thisWeekLabel;
    @BindView(5430)
    FenveriaTextView trackActivitiesLabel;
    @BindView(5495)
    NestedScrollView scrollView;
    @BindView(5432)
    WeekRewardProgressView sleepWeekView;
    //reward view
    @BindView(4463)
    View content;
    @BindView(5424)
    FenveriaTextView weightMonthLabel;
    @BindView(5425)
    ProgressView weightMonthProgress;
    /**
     * Error view shown in place of the content when a ResultState reports STATE_ERROR.
     */
    @BindView(5287)
    View pointShopUnavailableLayout;
    @BindView(5288)
    View pointShopUnavailableMePageButton;
    /**
     * Year-progress list, shown only when year progress is on and the legacy year progress flag is
     * off.
     */
    @BindView(5408)
    RecyclerView rewardThisYearSection;
    //weight data
    @BindView(6071)
    View weightRoot;

    /**
     * Started by the point-shop button; no code in this class assigns it, so onPointShopClick
     * needs it to be non-null by the time that button is clicked.
     */
    Intent returnIntent;
    /**
     * Created only when both the year progress and the legacy year progress flags are on; every
     * use is null-checked because otherwise it stays null.
     */
    PointsViewHolder pointsSummary;
    /**
     * Created only when year progress is on and the legacy year progress flag is off; disposed in
     * onDestroyView.
     */
    PointsListPresenter legacyPoints;
    /**
     * Snapshot taken from RewardsManager on each successful ResultState; it is null until the
     * first one, so the getters below must not run earlier.
     */
    private ExtendedRewardValue extendedRewardValue;
    /**
     * Created in onViewCreated only when tutorials are enabled and the fragment is not being
     * restored; while it is null no tour starts.
     */
    private TutorialLauncher tutorialOverlay;

    /**
     * Reads text colors from the style that rewardsTextAppearance points to and card colors from
     * rewardsCardAppearance, then applies them to labels, icons and the header card. Each lookup
     * returns early with a logged error when its attribute resolves to no style, so a missing text
     * style also skips all card styling.
     */
    private void applyStyleColors(@NonNull View view) {
        int themeId = ThemeManager.getAttrResId(getContext(), ResourceIds.rewardsTextAppearance);
        if (themeId <= 0) {
            ErrorReporter.logError("ExtendedRewardFragment", "Cannot find style");
            return;
        }

        Context wrapper = new ContextWrapper(getContext());
        Resources.Theme theme = wrapper.getTheme();
        int[] themeAttr = StyleableIds.RewardsText;
        TypedArray typedArray = theme.obtainStyledAttributes(themeId, themeAttr);
        // The -1 default means a missing attribute yields opaque white (0xFFFFFFFF as an int
        // color), not transparent.
        int textPrimaryColor = typedArray.getColor(
            StyleableIds.RewardsText_primaryColor, -1);
        int textSecondaryColor = typedArray.getColor(
            StyleableIds.RewardsText_secondaryColor, -1);
        // Recycled right away because both colors are already copied into ints.
        typedArray.recycle();

        trackActivitiesLabel.setTextColor(textPrimaryColor);
        addSleepLabel.setTextColor(textPrimaryColor);
        weightMonthLabel.setTextColor(textPrimaryColor);
        goalsMonthLabel.setTextColor(textPrimaryColor);

        trackActivitiesLabel.setDrawableColor(textPrimaryColor);
        addSleepLabel.setDrawableColor(textPrimaryColor);

        // Secondary color for now; the branch below replaces it with the card icon color when the
        // card has a background drawable.
        headerHistoryLabel.setDrawableColor(textSecondaryColor);
        if (pointsSummary != null) {
            pointsSummary.applyTextColors(textPrimaryColor, textSecondaryColor);
        }
        ViewUtils.tintImageView((ImageView) view.findViewById(ViewIds.header_history_icon), textSecondaryColor);

        Context context = view.getContext();
        int cardStyleId = ThemeManager.getAttrResId(context, ResourceIds.rewardsCardAppearance);
        if (cardStyleId <= 0) {
            ErrorReporter.logError("ExtendedRewardFragment", "Cannot find style");
            return;
        }

        Context parent = new ContextWrapper(context);
        Resources.Theme cardTheme = parent.getTheme();
        int[] cardAttr = StyleableIds.RewardsCard;
        TypedArray cardTypedArray = cardTheme.obtainStyledAttributes(cardStyleId, cardAttr);
        // Card colors are stored as color resource references, so each id is read first and then
        // resolved through ContextCompat instead of being read with getColor.
        int cardBg = ContextCompat.getColor(context, cardTypedArray.getResourceId(StyleableIds.RewardsCard_backgroundColor, -1));
        Drawable cardBgDrawable = cardTypedArray.getDrawable(StyleableIds.RewardsCard_backgroundDrawable);
        int cardTitle = ContextCompat.getColor(context, cardTypedArray.getResourceId(StyleableIds.RewardsCard_titleColor, -1));
        int cardIcon = ContextCompat.getColor(context, cardTypedArray.getResourceId(StyleableIds.RewardsCard_iconColor, -1));
        cardTypedArray.recycle();

        View cardsContainer = view.findViewById(ViewIds.header_card);
        View cardsBackground = cardsContainer.findViewById(ViewIds.header_card_background);
        TextView title = cardsContainer.findViewById(ViewIds.header_card_title);
        // With a drawable, the history icon and the week and month label drawables are retinted;
        // with only a flat color, they keep the secondary color set above.
        if (cardBgDrawable != null) {
            ViewCompat.setBackground(cardsBackground, cardBgDrawable);

            headerHistoryLabel.setDrawableColor(cardIcon);
            ViewUtils.tintImageView((ImageView) view.findViewById(ViewIds.header_history_icon), cardIcon);

            thisWeekLabel.setDrawableColor(textSecondaryColor);

            if (thisMonthLabel != null) {
                thisMonthLabel.setDrawableColor(textSecondaryColor);
            }
        } else {
            cardsBackground.setBackgroundColor(cardBg);
        }
        // The title color is applied in both branches.
        title.setTextColor(cardTitle);
    }

    /**
     * Ends the loading state: the spinner is always hidden and exactly one of the content or the
     * unavailable layout is shown. It is called with false on error and true on success.
     */
    private void setContentVisible(boolean visible) {
        progressBar.setVisibility(View.GONE);
        content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        pointShopUnavailableLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * This getter and the similar ones below delegate to extendedRewardValue, so they are valid
     * only after loadRewardValue has run.
     */
    @NonNull
    private List<Earnings> getActivityEarnings() {
        return extendedRewardValue.getActivityEarnings();
    }

    private int getBodyPointsPct() {
        return extendedRewardValue.getTotalBodyPointsPct();
    }

    /**
     * Returns Monday 00:00 of the week that contains 31 December of the current year, which is the
     * start of the year's last week and not of today's week.
     */
    private static Calendar getCurrentWeekStart() {
        Calendar yearEnd = getYearEnd();
        Calendar currentDay = Calendar.getInstance();
        currentDay.setTime(yearEnd.getTime());
        // week starts on Mon
        currentDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        currentDay.set(Calendar.HOUR_OF_DAY, 0);
        currentDay.set(Calendar.MINUTE, 0);
        currentDay.set(Calendar.SECOND, 0);
        currentDay.set(Calendar.MILLISECOND, 0);
        // In a locale whose week starts on Sunday, a 31 December falling on a Sunday makes the
        // Monday resolve after year end; stepping back one week gives the Monday just before it.
        if (currentDay.getTimeInMillis() > yearEnd.getTimeInMillis()) {
            currentDay.add(Calendar.WEEK_OF_YEAR, -1);
        }
        return currentDay;
    }

    /**
     * Returns 1 January at 00:00:00.000 of the current year in the default time zone.
     */
    private static Calendar getYearStart() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.MONTH, Calendar.JANUARY);
        day.set(Calendar.DAY_OF_YEAR, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /**
     * Returns the Sunday at 23:59:59.999 of week 1 of the current year, using the locale's week
     * rules.
     */
    private static Calendar getFirstWeekEnd() {
        Calendar yearStart = getYearStart();
        Calendar firstWeekEnd = Calendar.getInstance();
        firstWeekEnd.setTime(yearStart.getTime());
        firstWeekEnd.set(Calendar.WEEK_OF_YEAR, 1);
        firstWeekEnd.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        firstWeekEnd.set(Calendar.HOUR_OF_DAY, 23);
        firstWeekEnd.set(Calendar.MINUTE, 59);
        firstWeekEnd.set(Calendar.SECOND, 59);
        firstWeekEnd.set(Calendar.MILLISECOND, 999);
        // Week 1 can start in the previous December, so its Sunday may fall before 1 January;
        // moving forward one week keeps the result on or after year start.
        if (firstWeekEnd.getTimeInMillis() < yearStart.getTimeInMillis()) {
            firstWeekEnd.add(Calendar.WEEK_OF_YEAR, 1);
        }
        return firstWeekEnd;
    }

    private static Calendar getYearEnd() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.MONTH, Calendar.DECEMBER);
        day.set(Calendar.DAY_OF_MONTH, 31);
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        day.set(Calendar.MILLISECOND, 999);
        return day;
    }

    private int getTotalPoints() {
        return extendedRewardValue.getTotalPoints();
    }

    private int getLifestylePointsPct() {
        return extendedRewardValue.getTotalLifestylePointsPct();
    }

    private int getMindPointsPct() {
        return extendedRewardValue.getTotalMindPointsPct();
    }

    @NonNull
    private List<Earnings> getSleepEarnings() {
        return extendedRewardValue.getSleepEarnings();
    }

    @NonNull
    private List<TutorialLauncher.Step> buildTutorialSteps(boolean isActiveYear) {
        List<TutorialLauncher.Step> steps = new ArrayList<>();
        steps.add(new TutorialLauncher.Step(StringIds.tutorial_points_rewards_extended, ViewIds.header_card, ViewIds.header_card));
        if (isActiveYear) {
            steps.add(new TutorialLauncher.Step(StringIds.tutorial_points_goals, ViewIds.header_card, ViewIds.goals_container));
        }
        steps.add(new TutorialLauncher.Step(StringIds.tutorial_points_this_month, ViewIds.header_card, ViewIds.this_month_container));
        steps.add(new TutorialLauncher.Step(StringIds.tutorial_points_this_year, ViewIds.this_year_container, ViewIds.this_year_container));

        // Skipped in simplified mode, where onCreateView hides body_values_container.
        if (!Settings2.isSimplifiedRewards()) {
            steps.add(new TutorialLauncher.Step(StringIds.tutorial_points_body_values, ViewIds.body_values_container, ViewIds.body_values_container));
        }

        //only if both ff enabled

        if (Settings2.isYearProgressEnabled() && pointsSummary != null) {
            // Reached only when pointsSummary exists, and onCreateView creates it only when the
            // legacy year progress flag is on.
            steps.add(new TutorialLauncher.Step(StringIds.tutorial_points_progress, ViewIds.year_progress_container, ViewIds.year_progress_container));
        }
        return steps;
    }

    /**
     * Hides the container and runs the tutorial check again with the goals step left out.
     */
    private void hideView(View view) {
        view.setVisibility(View.GONE);
        visibilityTutorial(false);
    }

    /**
     * True in two windows. The first is before the end of the year's first week when that week is
     * short, under six whole days from 1 January to its Sunday end. The second is after the Monday
     * that starts the year's last week when that week is short, under six days from that Monday to
     * 31 December. Example: if 31 December is a Wednesday, Monday 00:00 to Wednesday 23:59:59.999
     * is truncated by toDays to 2, so any moment after that Monday counts. A full Monday-to-Sunday
     * week gives 6 and does not count.
     */
    private static boolean isInYearTransition() {
        Calendar currentDay = Calendar.getInstance();

        Calendar yearStart = getYearStart();
        Calendar firstWeekEnd = getFirstWeekEnd();
        Calendar yearEnd = getYearEnd();
        Calendar currentWeekStart = getCurrentWeekStart();

        return (currentDay.getTimeInMillis() < firstWeekEnd.getTimeInMillis()
            && TimeUnit.MILLISECONDS.toDays(
            Math.abs(firstWeekEnd.getTimeInMillis() - yearStart.getTimeInMillis())) < 6)
            || (currentDay.getTimeInMillis() > currentWeekStart.getTimeInMillis()
            && TimeUnit.MILLISECONDS.toDays(
            Math.abs(yearEnd.getTimeInMillis() - currentWeekStart.getTimeInMillis()))
            < 6);
    }

    private boolean isCurrentWeightTracked() {
        return extendedRewardValue.isCurrentWeightTracked();
    }

    /**
     * With a local activity catalog, opens the cockpit. Otherwise it sets the activities last-sync
     * time to 0L, schedules the achievements and activities catalog sync tasks together, and shows
     * a snackbar anchored on root, the fragment's inflated view captured in onCreateView.
     */
    private void onTrackActivitiesClick(View root, View view) {
        if (LegacyDbUtils.hasCatalogActivities()) {
            CockpitNavigator.getInstance().open(getContext());
        } else {
            TrackerApplication.getInstance().getSettings().setActivitiesLastSync(0L);

            TaskManager.scheduleAll(
                getContext(),
                TaskFactory.createTask("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
                TaskFactory.createTask("SYNC_CATALOG_ACTIVITIES_TASK"));
            SnackbarHelper.show(root, getString(StringIds.sync_activity_is_running));
        }
    }

    private void onAddSleepClick(View view) {
        SleepManualEntryActivity.start(getContext());
    }

    private void onWeightClick(View view) {
        WeightDetailsActivity.start(getContext());
    }

    private void onGoalsClick(View view) {
        GoalsRewardsDetailsActivity.start(getContext());
    }

    private void onSetupClick(View view) {
        SetupBonusNavigator.getInstance().open(getContext());
    }

    private void onWeightProgressClick(View view) {
        WeightDetailsActivity.start(getContext());
    }

    private void onGoalsProgressClick(View view) {
        GoalsRewardsDetailsActivity.start(getContext());
    }

    /**
     * The flags make the started activity the root of a new task and clear the existing one; the
     * host activity is then finished.
     */
    private void onPointShopClick(View view) {
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(returnIntent);
        getActivity().finish();
    }

    /**
     * Invoked through the lambda given to LinkOpener.bindLink in onEventMainThread; it reveals the
     * goals container and rebuilds the tour with the goals step.
     */
    private void onTutorialShown(View view) throws Exception {
        showAndRefreshTutorial(view);
    }

    /**
     * The counterpart callback: it hides the goals container and rebuilds the tour without the
     * goals step.
     */
    private void onTutorialDismissed(View view) throws Exception {
        hideView(view);
    }

    private void openBodyValues(View view) {
        ExtendedBodyActivity.start(getActivity(), "open_body_values_fragment");
    }

    /**
     * Called only on a non-error ResultState, before any view reads the snapshot.
     */
    private void loadRewardValue() {
        extendedRewardValue = RewardsManager.getInstance().getRewardValue();
    }

    /**
     * Attaches an empty argument bundle; nothing in this fragment reads arguments.
     */
    @NonNull
    public static ExtendedRewardFragment newInstance() {
        Bundle args = new Bundle();
        ExtendedRewardFragment fragment = new ExtendedRewardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateGoalsMonthLabel() {
        goalsMonthLabel.setText(StringUtils.getFormattedString(getContext(), StringIds.This_year));
    }

    /**
     * Only the header total is wrapped in try/catch, so a failure there is logged and the week
     * views and weight card still bind.
     */
    private void bindRewardData() {
        try {
            headerPoints.setText(UnitConverter.formatIntGrouped(getTotalPoints()));
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        activitiesWeekView.setData(getActivityEarnings());
        sleepWeekView.setData(getSleepEarnings());
        boolean isWeightTracked = isCurrentWeightTracked();
        bindWeightCard(isWeightTracked);
    }

    /**
     * Returns early when weightRoot is unbound or the fragment has no activity, because the themed
     * lookups need an activity. When tracked, the card gets a themed tinted background, a themed
     * icon color, the month label text and no click. When untracked, it gets a fixed drawable and
     * color, an edit prompt, and a click that opens body values. onCreateView calls this with
     * false, so the card starts untracked until data arrives.
     */
    private void bindWeightCard(boolean isTracked) {
        if (weightRoot == null || getActivity() == null) {
            return;
        }
        ActivityTypeIconView icon = (ActivityTypeIconView) weightRoot.findViewById(ViewIds.weight_icon);
        TextView actionItem = (FenveriaTextView) weightRoot.findViewById(ViewIds.weight_action_label);
        icon.setIconCodeWithUiIconsTypefaceFallback(getString(StringIds.icon_picker_weight_icon_code));
        if (isTracked) {
            // The background drawable id comes from a theme attribute, and the tint is applied
            // only when that drawable resolves.
            Drawable iconBackground = AppCompatResources.getDrawable(getActivity(), ThemeManager.getAttrResId(getContext(), ResourceIds.weightIconBackground));
            int iconBackgroundColor = ThemeManager.getAttrColor(getActivity(), ResourceIds.weightIconBackgroundColor);
            if (iconBackground != null) {
                icon.setBackground(ViewUtils.tintDrawableWithContext(getActivity(), iconBackground, iconBackgroundColor));
            }
            icon.setFontIconColor(ThemeManager.getAttrColor(getActivity(), ResourceIds.weightIconColor));
            actionItem.setText(getResources().getString(StringIds.extended_rewards_fragment_weight_month_label));
            // Clearing the listener removes the one the untracked branch may have set on an
            // earlier bind.
            actionItem.setOnClickListener(null);
        } else {
            icon.setBackground(AppCompatResources.getDrawable(getActivity(), DrawableIds.weight_icon_background));
            icon.setFontIconColor(ContextCompat.getColor(getActivity(), ColorIds.bg));
            actionItem.setText(getResources().getString(StringIds.ActionPleaseEdit));
            actionItem.setOnClickListener(view -> openBodyValues(view));
        }
    }

    private void updateWeightMonthLabel() {
        weightMonthLabel.setText(StringUtils.getFormattedString(getContext(), StringIds.This_month));
    }

    /**
     * The reverse of setContentVisible: spinner on, content invisible and error layout gone until
     * the next ResultState arrives.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        content.setVisibility(View.INVISIBLE);
        pointShopUnavailableLayout.setVisibility(View.GONE);
    }

    private void showAndRefreshTutorial(View view) {
        view.setVisibility(View.VISIBLE);
        visibilityTutorial(true);
    }

    /**
     * Starts the tour only when tutorials are enabled, TutorialPrefs.isShown returns true for the
     * points key, an overlay exists and no tour is already active, so repeated calls do not
     * restart a running tour.
     */
    private void maybeShowTutorial(boolean isInYearTransition) {
        if (TutorialPrefs.isTutorialsEnabled() && TutorialPrefs.isShown("TUTORIAL_KEY_POINTS")) {
            List<TutorialLauncher.Step> steps = buildTutorialSteps(isInYearTransition);
            if (tutorialOverlay != null && !tutorialOverlay.isActive()) {
                tutorialOverlay.startTour(steps);
            }
        }
    }

    /**
     * After trying to start the tour, it scrolls to the lifestyle value only when no tour is
     * active and the legacy points summary exists.
     */
    private void visibilityTutorial(boolean yearTransition) {
        maybeShowTutorial(yearTransition);
        if ((tutorialOverlay == null || !tutorialOverlay.isActive()) && pointsSummary != null) {
            ViewUtils.scrollToView(scrollView, pointsSummary.getLifestyleValue());
        }
    }

    /**
     * Binds every data-driven view from extendedRewardValue, so it must run after loadRewardValue;
     * the four percentage bars exist only with pointsSummary.
     */
    private void updateAllViews() {
        bindRewardData();
        updateWeightMonthLabel();
        updateGoalsMonthLabel();
        if (pointsSummary != null) {
            pointsSummary.updateBodyProgress(getBodyPointsPct());
            pointsSummary.updateLifestyleProgress(getLifestylePointsPct());
            pointsSummary.updateMindProgress(getMindPointsPct());
            pointsSummary.updateCoachProgress(extendedRewardValue.getTotalCoachPointsPct());
        }
    }

    /**
     * Shows the spinner and asks RewardsManager to reload; the outcome comes back to
     * onEventMainThread as a ResultState, not as a return value.
     */
    @Override
    public void refresh() {
        showLoading();
        RewardsManager.getInstance().refresh();
    }

    /**
     * Injection runs after super.onAttach, and onAttach comes before onCreateView in the fragment
     * lifecycle, so anything injected here is ready when the view is built.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        // The application must implement Session, or the cast throws ClassCastException.
        super.onAttach(context);

        ((Session) context.getApplicationContext()).storage().inject(this);
    }

    /**
     * Clears items added by super or by the host before inflating, so the bar shows only this
     * fragment's menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(MenuIds.menu_extended_reward, menu);
    }

    /**
     * Builds the static layout and wiring only. Data is bound later, when a ResultState arrives
     * after refresh.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds3.fragment_extended_reward, container, false);
        // Must come first, because every @BindView field used below stays null until it runs.
        ButterKnife.bind(this, view);
        // During a year transition the this-year section is hidden for the whole life of this
        // view.
        view.findViewById(ViewIds.this_year_container).setVisibility(isInYearTransition() ? View.GONE : View.VISIBLE);
        scrollView.setNestedScrollingEnabled(false);
        sleepWeekView.setType(WeekRewardProgressView.ViewType.SLEEP);
        sleepWeekView.invalidate();
        activitiesWeekView.setType(WeekRewardProgressView.ViewType.ACTIVITIES);
        activitiesWeekView.invalidate();
        bindWeightCard(false);
        // The lambda captures the root view so that onTrackActivitiesClick can anchor its snackbar
        // on it.
        trackActivitiesLabel.setOnClickListener(v -> onTrackActivitiesClick(view, v));
        addSleepLabel.setOnClickListener(v -> onAddSleepClick(v));
        weightMonthLabel.setOnClickListener(v -> onWeightClick(v));
        goalsMonthLabel.setOnClickListener(v -> onGoalsClick(v));
        // The two branches mirror each other: simplified mode shows the simplified header and
        // footer and hides the full header, content, footer, divider and body values; full mode
        // does the reverse.
        if (Settings2.isSimplifiedRewards()) {
            view.findViewById(ViewIds.full_rewards_header).setVisibility(View.GONE);
            view.findViewById(ViewIds.full_rewards_content).setVisibility(View.GONE);
            view.findViewById(ViewIds.simplified_rewards_header).setVisibility(View.VISIBLE);
            view.findViewById(ViewIds.full_rewards_footer).setVisibility(View.GONE);
            rewardMonthBottomDividerView.setVisibility(View.GONE);
            view.findViewById(ViewIds.body_values_container).setVisibility(View.GONE);
            view.findViewById(ViewIds.simplified_rewards_footer).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(ViewIds.full_rewards_header).setVisibility(View.VISIBLE);
            view.findViewById(ViewIds.full_rewards_content).setVisibility(View.VISIBLE);
            view.findViewById(ViewIds.simplified_rewards_header).setVisibility(View.GONE);
            view.findViewById(ViewIds.full_rewards_footer).setVisibility(View.VISIBLE);
            rewardMonthBottomDividerView.setVisibility(View.VISIBLE);
            view.findViewById(ViewIds.body_values_container).setVisibility(View.VISIBLE);
            view.findViewById(ViewIds.simplified_rewards_footer).setVisibility(View.GONE);
        }
        // The setup bonus button may be absent from the layout, hence the null check; when the
        // setting is off, its listener is cleared as well as hidden.
        View btnSetupBonusHome = view.findViewById(ViewIds.setup_bonus_home_button);
        if (btnSetupBonusHome != null) {
            if (Settings2.isSetupBonusEnabled()) {
                btnSetupBonusHome.setVisibility(View.VISIBLE);
                btnSetupBonusHome.setOnClickListener(v -> onSetupClick(v));
            } else {
                btnSetupBonusHome.setVisibility(View.GONE);
                btnSetupBonusHome.setOnClickListener(null);
            }
        }
        // There are three outcomes: the legacy holder with its click listeners, the list presenter
        // loading its items, or every year-progress view gone. Setting the divider visible here
        // overrides the GONE set by simplified mode above.
        if (Settings2.isYearProgressEnabled()) {
            ViewUtils.setVisibilityAll(View.VISIBLE, rewardMonthBottomDividerView, rewardThisYearLabelTv);
            if (Settings2.isLegacyYearProgressEnabled()) {
                pointsSummary = new PointsViewHolder(view);
                pointsSummary.bindClickListeners();

                rewardThisYearProgressLegacyLl.setVisibility(View.VISIBLE);
                rewardThisYearSection.setVisibility(View.GONE);
            } else {
                legacyPoints = new PointsListPresenter(view);
                legacyPoints.loadItems();

                rewardThisYearSection.setVisibility(View.VISIBLE);
                rewardThisYearProgressLegacyLl.setVisibility(View.GONE);
            }
        } else {
            ViewUtils.setVisibilityAll(View.GONE,
                rewardMonthBottomDividerView,
                rewardThisYearLabelTv,
                rewardThisYearProgressLegacyLl,
                rewardThisYearSection);
        }

        weightMonthProgress.setOnClickListener(v -> onWeightProgressClick(v));
        weightMonthProgress.setImagePadding(0, 0, 0, 0);
        goalsMonthProgress.setOnClickListener(v -> onGoalsProgressClick(v));
        goalsMonthProgress.setImagePadding(0, 0, 0, 0);
        pointShopUnavailableMePageButton.setOnClickListener(v -> onPointShopClick(v));
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Both objects are obtained through getInstance(), so the reset and dispose act on their
     * shared instances.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        RewardsManager.getInstance().reset();
        LinkOpener.getInstance().dispose();
    }

    @Override
    public void onDestroyView() {
        // legacyPoints exists only in the non-legacy year-progress branch, hence the null check
        // before disposing.
        if (legacyPoints != null) {
            legacyPoints.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Removing the sticky event first drops this result from the bus's sticky store. On error only
     * the unavailable layout is shown. Otherwise the snapshot is loaded, the content is shown and
     * bound, and then the goals container is either hidden, when the section is disabled, or
     * handed to LinkOpener with the shown and dismissed tutorial callbacks.
     */
    public void onEventMainThread(ResultState event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getState() == ResultState.STATE_ERROR) {
            setContentVisible(false);
        } else {
            loadRewardValue();
            setContentVisible(true);
            updateAllViews();

            // The event can arrive when there is no view or activity, and both the container
            // lookup and bindLink need them.
            if (getView() != null && getActivity() != null) {
                View container = getView().findViewById(ViewIds.goals_container);
                // A disabled goals section hides the container and runs the tutorial without the
                // goals step, then returns before bindLink.
                if (!Settings2.isGoalsSectionEnabled()) {
                    hideView(container);
                    return;
                }

                LinkOpener.getInstance().bindLink(
                    getActivity(),
                    container,
                    () -> onTutorialShown(container),
                    () -> onTutorialDismissed(container));
            }
        }
    }

    /**
     * Bound to the same view id as headerHistoryLabel, so tapping that label opens the history
     * screen.
     */
    @OnClick(5414)
    void onHeaderHistoryClick() {
        ExtendedRewardsHistoryActivity.start(getContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume can follow onPause without an onStop in between, and EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * From here until the next onResume, no ResultState reaches this fragment.
     */
    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * In simplified mode the tap does nothing.
     */
    @OnClick(5427)
    void onThisMonthClick() {
        if (!Settings2.isSimplifiedRewards()) {
            WeightDetailsActivity.start(getContext());
        }
    }

    @OnClick(5428)
    void onThisWeekClick() {
        ThisWeekDetailsActivity.start(getContext());
    }

    /**
     * The order matters: the overlay exists before any result can start a tour, colors are applied
     * after onCreateView may have created pointsSummary, then refresh starts loading and the
     * screen view is reported.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null savedInstanceState means first creation; on restore no overlay is made, so no
        // tour runs.
        if (TutorialPrefs.isTutorialsEnabled() && savedInstanceState == null) {
            tutorialOverlay = new TutorialLauncher(getActivity(), "TUTORIAL_KEY_POINTS");
        }

        applyStyleColors(view);
        refresh();

        TrackerApplication.getInstance().getAnalytics()
            .trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                TrackingState.of(
                    ExtendedRewardFragment.class,
                    ExtendedRewardFragment.class));
    }
}
