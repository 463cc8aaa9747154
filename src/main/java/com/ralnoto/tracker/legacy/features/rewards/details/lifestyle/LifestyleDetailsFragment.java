/*
 * Builds the lifestyle rewards screen from a LifestyleSummary. The screen has a header with total
 * progress, lifestyle and nutrition progress rows, and two pairs of goal rows, one for activities
 * and one for nutrition. loadLifestyle fetches the summary from RewardsManager, and bindAll pushes
 * it into the views bound in onCreateView. This happens first in onViewCreated and again whenever
 * a StatusPending event arrives while the fragment is registered with EventBus. The private
 * getters turn a missing summary into empty strings and zero, so every bind step can run before
 * any data exists.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.lifestyle;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.GoalsListActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.TrackingItemView;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusPending;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class LifestyleDetailsFragment extends Fragment {
    /**
     * Section roots filled in onCreateView. Each bind method looks up its header and item views
     * inside one of these roots, so the shared header_title and header_subtitle ids resolve
     * separately per section.
     */
    @BindView(ViewIds.lifestyle_header)
    View rootHeader;
    @BindView(ViewIds.lifestyle_section)
    View rootLifestyle;
    @BindView(ViewIds.nutrition_section)
    View rootNutrition;
    @BindView(ViewIds.activity_goals_section)
    View rootActivityGoals;
    @BindView(ViewIds.nutrition_goals_section)
    View rootNutritionGoals;

    /**
     * Null until loadLifestyle runs, and null afterwards too if getLifestyle returns none. Every
     * getter below checks for that.
     */
    private LifestyleSummary summary;

    private void loadLifestyle() {
        RewardsManager rewardsManager = RewardsManager.getInstance();
        summary = rewardsManager.getLifestyle();
    }

    @NonNull
    public static LifestyleDetailsFragment newInstance() {
        Bundle args = new Bundle();

        LifestyleDetailsFragment fragment = new LifestyleDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These getters forward to the summary but yield an empty string when no summary is loaded.
     * bindTrackingItem treats an empty string as an untracked goal.
     */
    @NonNull
    private String getFirstDate() {
        if (summary == null)
            return "";

        return summary.getFirstDate();
    }

    @NonNull
    private String getSecondDate() {
        if (summary == null)
            return "";

        return summary.getSecondDate();
    }

    @NonNull
    private String getThirdDate() {
        if (summary == null)
            return "";

        return summary.getThirdDate();
    }

    @NonNull
    private String getFourthDate() {
        if (summary == null)
            return "";

        return summary.getFourthDate();
    }

    @NonNull
    private String getFirstDetails() {
        if (summary == null)
            return "";

        return summary.getFirstDetails();
    }

    @NonNull
    private String getSecondDetails() {
        if (summary == null)
            return "";

        return summary.getSecondDetails();
    }

    @NonNull
    private String getThirdDetails() {
        if (summary == null)
            return "";

        return summary.getThirdDetails();
    }

    @NonNull
    private String getFourthDetails() {
        if (summary == null)
            return "";

        return summary.getFourthDetails();
    }

    /**
     * The progress getters likewise fall back to 0 without a summary, which bindProgressItem shows
     * as incomplete at 0 percent.
     */
    private int getLifestyleProgress() {
        if (summary == null)
            return 0;

        return summary.getLifestyleProgress();
    }

    private int getNutritionProgress() {
        if (summary == null)
            return 0;

        return summary.getNutritionProgress();
    }

    private int getTotalProgress() {
        if (summary == null)
            return 0;

        return summary.getTotalProgress();
    }

    /**
     * Renders one goal row in one of two states chosen by details. If details is non-empty, the
     * row is tracked: it shows the details and the date and has no click action. If details is
     * empty, the row is untracked: it shows the section's description at position iconPlace.
     * isEnabled is read only in the untracked state, where it chooses between the section's
     * GoalsListActivity listener and a gray header with no listener.
     */
    private void bindTrackingItem(@NonNull TrackingItemView rootView, @NonNull String details, @NonNull String date, int iconPlace, Section section, boolean isEnabled) {
        int iconStringRes = section.getIconRes();
        rootView.setIconStringRes(iconStringRes);

        if (!TextUtils.isEmpty(details)) {
            rootView.setHeaderText(details);
            // The body is set only when a date exists. With an empty date, the view's existing
            // body text is left untouched.
            if (!TextUtils.isEmpty(date))
                rootView.setBodyText(date);

            rootView.applyTrackedStyle();
            // Clearing the listener stops a row that became tracked on a later rebind from still
            // opening the goals list.
            rootView.setOnClickListener(null);
        } else {
            rootView.showNonTracked(getString(section.getDescriptionRes()), iconPlace);

            if (isEnabled) {
                rootView.setOnClickListener(section.getClickListener());
            } else {
                // A disabled row keeps its untracked description but gets a gray header and no
                // listener, so tapping it does nothing.
                rootView.getHeaderTextView().setTextColor(Color.GRAY);
                rootView.setOnClickListener(null);
            }
        }
    }

    private void bindNutritionGoals() {
        ((TextView) rootNutritionGoals.findViewById(ViewIds.header_title)).setText(StringIds.nutrition_goals_title);
        ((TextView) rootNutritionGoals.findViewById(ViewIds.header_subtitle)).setText(StringIds.nutrition_goals_subtitle);

        // the second goal only becomes clickable once the first one has been tracked
        TrackingItemView firstItem = rootNutritionGoals.findViewById(ViewIds.nutrition_goal_first);
        String thirdDetails = getThirdDetails();
        String thirdDate = getThirdDate();
        // Nutrition goals read the third and fourth earnings. The first row's flag is
        // isEmpty(third details). bindTrackingItem reads the flag only when those same details are
        // empty, so this row is clickable whenever it is untracked.
        bindTrackingItem(firstItem, thirdDetails, thirdDate, 1, Section.NUTRITION, TextUtils.isEmpty(getThirdDetails()));

        TrackingItemView secondItem = rootNutritionGoals.findViewById(ViewIds.nutrition_goal_second);
        String fourthDetails = getFourthDetails();
        String fourthDate = getFourthDate();
        // Example: with third and fourth details both empty, the first row is enabled and the
        // second is gray and disabled. Once third details are non-empty, the first row shows as
        // tracked and the second becomes clickable.
        bindTrackingItem(secondItem, fourthDetails, fourthDate, 2, Section.NUTRITION, !TextUtils.isEmpty(getThirdDetails()));
    }

    private void bindActivityGoals() {
        ((TextView) rootActivityGoals.findViewById(ViewIds.header_title)).setText(StringIds.activity_goals_title);
        ((TextView) rootActivityGoals.findViewById(ViewIds.header_subtitle)).setText(StringIds.activity_goals_subtitle);

        TrackingItemView firstItem = rootActivityGoals.findViewById(ViewIds.activity_goal_first);
        String firstDetails = getFirstDetails();
        String firstDate = getFirstDate();
        // Activity goals use the first and second earnings with the same gating. The first row is
        // clickable whenever it is untracked; the second becomes clickable only once first details
        // are non-empty.
        bindTrackingItem(firstItem, firstDetails, firstDate, 1, Section.ACTIVITIES, TextUtils.isEmpty(getFirstDetails()));

        TrackingItemView secondItem = rootActivityGoals.findViewById(ViewIds.activity_goal_second);
        String secondDetails = getSecondDetails();
        String firstSecond = getSecondDate();
        bindTrackingItem(secondItem, secondDetails, firstSecond, 2, Section.ACTIVITIES, !TextUtils.isEmpty(getFirstDetails()));
    }

    private void bindLifestyle() {
        ((TextView) rootLifestyle.findViewById(ViewIds.header_title)).setText(StringIds.lifestyle_title);
        ((TextView) rootLifestyle.findViewById(ViewIds.header_subtitle)).setText(StringIds.lifestyle_subtitle);

        TrackingItemView progressItem = rootLifestyle.findViewById(ViewIds.lifestyle_progress_item);
        // The lifestyle section has a single progress row. Tapping it while progress is below 100
        // opens the coach chat.
        bindProgressItem(progressItem, getLifestyleProgress(), StringIds.lifestyle_improve, this::openLifestyleCoach);
    }

    private void openLifestyleCoach(@SuppressWarnings("unused") View view) {
        CoachChatActivity.start(getActivity(), Category.ALL_COACH_CATEGORIES);
    }

    private void bindNutrition() {
        rootNutrition.findViewById(ViewIds.header_title).setVisibility(View.GONE);
        ((TextView) rootNutrition.findViewById(ViewIds.header_subtitle)).setText(StringIds.nutrition_subtitle);

        TrackingItemView progressItem = rootNutrition.findViewById(ViewIds.nutrition_progress_item);
        bindProgressItem(progressItem, getNutritionProgress(), StringIds.nutrition_improve, this::openNutritionCoach);
    }

    private void openNutritionCoach(@SuppressWarnings("unused") View view) {
        // Same destination as openLifestyleCoach: both start CoachChatActivity with
        // ALL_COACH_CATEGORIES.
        CoachChatActivity.start(getActivity(), Category.ALL_COACH_CATEGORIES);
    }

    /**
     * Renders a progress row in one of two states. At 100 or more it reads as complete, with the
     * tracked style, a hidden body and no click action. Below that it shows disabledTextRes as the
     * header and the formatted percent as the body, uses the disabled style, and attaches the
     * given listener.
     */
    private void bindProgressItem(@NonNull TrackingItemView rootView, int progress, int disabledTextRes, @NonNull View.OnClickListener clickListener) {
        rootView.setIconStringRes(StringIds.icon_progress);

        // Example: progress 100 or 120 takes the complete branch. Progress 99 shows the improve
        // text with 99 formatted into progress_percent and stays clickable.
        if (progress >= 100) {
            rootView.setHeaderText(getString(StringIds.progress_complete));
            rootView.applyTrackedStyle();

            rootView.getBodyTextView().setVisibility(View.GONE);
            rootView.setOnClickListener(null);
        } else {
            rootView.setHeaderText(getString(disabledTextRes));
            rootView.setBodyText(StringUtils.getFormattedString(getContext(), StringIds.progress_percent, progress));

            rootView.applyDisabledStyle();
            rootView.setOnClickListener(clickListener);
        }
    }

    /**
     * Rebinds the header and all four sections from the current summary. This runs after every
     * reload, not only on first display.
     */
    private void bindAll() {
        updateHeader();

        bindLifestyle();
        bindNutrition();

        bindActivityGoals();
        bindNutritionGoals();
    }

    private void updateHeader() {
        // The same total feeds both the formatted header text and the ProgressView, so the number
        // and the bar stay in step.
        int progress = getTotalProgress();
        ((TextView) rootHeader.findViewById(ViewIds.header_title)).setText(StringIds.lifestyle_header_title);
        ((TextView) rootHeader.findViewById(ViewIds.header_progress_text)).setText(StringUtils.getFormattedString(getContext(), StringIds.lifestyle_header_progress, progress));

        ProgressView headerView = rootHeader.findViewById(ViewIds.header_progress);
        headerView.setDrawableRes(DrawableIds.ic_lifestyle_progress);
        headerView.setImagePadding(0, 0, 0, 3);
        headerView.setProgress(progress);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(LayoutIds.fragment_lifestyle_details, container, false);
        // Binding here fills the five section roots before onViewCreated calls bindAll, which
        // dereferences them.
        ButterKnife.bind(this, contentView);

        return contentView;
    }

    public void onEventMainThread(StatusPending e) {
        // consume the sticky event so it is not delivered again
        EventBus.getDefault().removeStickyEvent(e);

        // Reloading before binding makes the screen show the summary that is current when the
        // event arrives, not the one fetched in onViewCreated.
        loadLifestyle();
        bindAll();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guarded because EventBus throws when a subscriber registers twice, as can happen if
        // onResume repeats without an onStop in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The initial load and bind let the screen show data even if no StatusPending event ever
        // arrives.
        loadLifestyle();
        bindAll();
    }

    /**
     * Per-category settings for goal rows. Each constant holds an icon string resource, the
     * description shown while the goal is untracked, and a listener that opens GoalsListActivity
     * for that category's string, taking the context from the tapped view.
     */
    private enum Section {
        ACTIVITIES(StringIds.icon_activity, StringIds.activity_goal_not_tracked, view -> GoalsListActivity.start(view.getContext(), Category.ACTIVITY.getCategoryString())),
        NUTRITION(StringIds.icon_nutrition, StringIds.nutrition_goal_not_tracked, view -> GoalsListActivity.start(view.getContext(), Category.NUTRITION.getCategoryString()));

        @StringRes
        private int titleRes;
        @StringRes
        private int descriptionRes;
        private View.OnClickListener clickListener;

        Section(@StringRes int titleRes, @StringRes int descriptionRes, View.OnClickListener clickListener) {
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.clickListener = clickListener;
        }

        /**
         * Returns the value stored as titleRes, which holds the icon string resource passed first
         * to each constant.
         */
        public int getIconRes() {
            return titleRes;
        }

        public int getDescriptionRes() {
            return descriptionRes;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }
    }
}
