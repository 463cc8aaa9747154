/*
 * Shows the mind rewards header and a single tracking item, both filled from the MindProgress that
 * RewardsManager hands out. onViewCreated loads that snapshot into stats, redraws the header and
 * the item, and logs a screen-open analytics event. After that, each ResultState delivered on the
 * EventBus while the fragment is registered reloads and redraws in the same way. Both draw steps
 * read stats, so loadStats must run before either of them.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.mind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.TrackingItemView;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;
import com.ralnoto.tracker.legacy.rewards.loader.state.ResultState;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class MindDetailsFragment extends Fragment {
    @BindView(ViewIds.root_header)
    View rootHeader;

    @BindView(ViewIds.root_details)
    View rootDetails;

    /**
     * Latest snapshot from RewardsManager; the header and item binders read it, and each reload
     * replaces it.
     */
    private MindProgress stats;

    public static @NonNull
    MindDetailsFragment newInstance() {
        // The arguments bundle is empty because the screen takes no parameters.
        Bundle args = new Bundle();

        MindDetailsFragment fragment = new MindDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds3.fragment_mind_details, container, false);
        // Fills rootHeader and rootDetails, which the draw steps in onViewCreated rely on.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check keeps repeated resumes from registering the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering here stops result events from reaching a fragment that is no longer
        // visible.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadStats();

        refreshViews();

        // Logged on every view creation, including rebuilt views, with this fragment class given
        // for both parts of the tracking state.
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
            TrackingState.of(MindDetailsFragment.class, MindDetailsFragment.class));
    }

    private void loadStats() {
        this.stats = RewardsManager.getInstance().getMind();
    }

    private void refreshViews() {
        updateHeader();

        bindDetails();
    }

    /**
     * Both getters read stats directly, so they assume loadStats has already run.
     */
    private int getProgress() {
        return stats.getProgress();
    }

    private int getCompletedCount() {
        return stats.getCount();
    }

    private void bindDetails() {
        TextView mindSectionTitle = rootDetails.findViewById(ViewIds.section_title);
        mindSectionTitle.setText(getResources().getString(StringIds.mind_details_section_title));

        TextView mindSectionSubtitle = rootDetails.findViewById(ViewIds.section_subtitle);
        mindSectionSubtitle.setText(getResources().getString(StringIds.mind_details_section_subtitle));

        TrackingItemView trackingItemView = rootDetails.findViewById(ViewIds.tracking_item);

        int completedCount = getCompletedCount();

        trackingItemView.setIconStringRes(StringIds.mind_tracking_item_icon);

        // The item counts as done at 100 or more. For example, a count of 100 shows the completed
        // title with no body and no click action, while 99 shows the body formatted with 99 and
        // opens coach chat on tap.
        boolean alreadyTracked = completedCount >= 100;

        if (alreadyTracked) {
            String title = getString(StringIds.mind_tracking_item_completed_title);

            trackingItemView.setHeaderText(title);
            trackingItemView.applyTrackedStyle();
            trackingItemView.getBodyTextView().setVisibility(View.GONE);
            // Clearing the listener removes the coach chat action that an earlier redraw may have
            // attached while the count was under 100.
            trackingItemView.setOnClickListener(null);
        } else {
            String title = getResources().getString(StringIds.mind_tracking_item_title);
            String body = StringUtils.getFormattedString(getContext(), StringIds.mind_tracking_item_body, completedCount);

            trackingItemView.setHeaderText(title);
            trackingItemView.setBodyText(body);
            // The disabled style marks the item as not yet done, but the item stays clickable.
            trackingItemView.applyDisabledStyle();
            trackingItemView.setOnClickListener(this::openCoachChat);
        }
    }

    private void updateHeader() {
        // One progress value feeds both the earned text and the progress bar.
        int progress = getProgress();

        TextView sectionTitle = rootHeader.findViewById(ViewIds.section_title);
        sectionTitle.setText(getString(StringIds.rewards_header_title));

        TextView earned = rootHeader.findViewById(ViewIds.earned_text);
        earned.setText(StringUtils.getFormattedString(getContext(), StringIds.rewards_header_earned, progress));

        ProgressView progressView = rootHeader.findViewById(ViewIds.progress_view);
        progressView.setDrawableRes(ResourceIds2.mind_progress);
        progressView.setProgress(progress);
    }

    /**
     * EventBus calls this on the main thread for each ResultState it delivers, because the method
     * name follows the onEventMainThread convention.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ResultState state) {
        // Consume the sticky result so it is not delivered again
        EventBus.getDefault().removeStickyEvent(state);

        // Reloading before redrawing makes the views show the fresh snapshot.
        loadStats();

        refreshViews();
    }

    private void openCoachChat(View view) {
        // Opens coach chat across all coach categories, passing getActivity() as the context.
        CoachChatActivity.start(getActivity(), Category.ALL_COACH_CATEGORIES);
    }
}
