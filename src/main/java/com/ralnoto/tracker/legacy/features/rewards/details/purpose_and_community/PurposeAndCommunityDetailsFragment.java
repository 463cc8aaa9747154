/*
 * Shows the purpose and community rewards: a header with overall progress and six reward rows.
 * Each row is drawn as earned or still open from the RewardsEarnings snapshot that RewardsManager
 * provides. onViewCreated loads that snapshot and redraws once, with no reload afterwards. An open
 * row either starts TrackOverviewActivity with a fixed key or opens a centred info popup. The
 * popup's share button opens the rewards info link in a custom tab and then closes the popup. The
 * popup is kept in a field so its buttons can dismiss it, and its window is dimmed once shown.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.purpose_and_community;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.TrackOverviewActivity;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class PurposeAndCommunityDetailsFragment extends Fragment {

    @BindView(ViewIds.root_header)
    View rootHeader;

    @BindView(ViewIds.change_planet_future_root)
    View changePlanetFutureRoot;

    @BindView(ViewIds.lead_by_example_root)
    View leadByExampleRoot;

    @BindView(ViewIds.first_community_event_root)
    View firstCommunityEventRoot;

    @BindView(ViewIds.second_community_event_root)
    View secondCommunityEventRoot;

    @BindView(ViewIds.third_community_event_root)
    View thirdCommunityEventRoot;

    @BindView(ViewIds.foresters_care_grant_root)
    View forestersCareGrantRoot;

    /**
     * The most recent popup shown; it is null until the first one, and each showInfoPopup call
     * replaces it.
     */
    PopupWindow popup;

    /**
     * Snapshot loaded once in onViewCreated; getProgress reports 0 when it is null.
     */
    private RewardsEarnings rewards;

    public static @NonNull
    PurposeAndCommunityDetailsFragment newInstance() {
        Bundle args = new Bundle();

        PurposeAndCommunityDetailsFragment fragment = new PurposeAndCommunityDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds3.fragment_purpose_and_community_details, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading must come first because both the header and the rows read rewards.
        loadEarnings();

        refreshViews();
    }

    private void loadEarnings() {
        this.rewards = RewardsManager.getInstance().getPurposeAndCommunity();
    }

    private void refreshViews() {
        updateHeader();

        bindEarningsStates();
    }

    private int getProgress() {
        // With no snapshot loaded, the header shows 0 progress.
        if (rewards == null)
            return 0;

        return rewards.getProgress();
    }

    private void bindEarningsStates() {
        Context context = getContext();
        // The earned title colour is fetched once and reused by the rows below the first.
        int alreadyEarnedDark = ContextCompat.getColor(context, ColorIds.already_earned_dark);

        // A row counts as earned only when its Earnings object exists and getEarned() is non-null.
        // An earned row hides its action view, colours its title, shows the earned icon and gets
        // no click listener. An open row only gets a click listener. The same pattern repeats for
        // all six rows.
        Earnings planetFutureEarnings = rewards.getLeadByExampleEarnings();
        if (planetFutureEarnings != null && planetFutureEarnings.getEarned() != null) {
            leadByExampleRoot.findViewById(ViewIds.lead_by_example_action).setVisibility(View.GONE);
            TextView title = leadByExampleRoot.findViewById(ViewIds.lead_by_example_title);
            title.setTextColor(ContextCompat.getColor(context, ColorIds.already_earned_dark));
            ImageView icon = leadByExampleRoot.findViewById(ViewIds.lead_by_example_icon);
            icon.setImageResource(ResourceIds2.ic_earned);
        } else {
            // The open lead-by-example row leads to the track overview for the fixed key
            // leadbyexample.
            leadByExampleRoot.setOnClickListener(v -> TrackOverviewActivity.startWithKey(context, "leadbyexample"));
        }

        // This block drives the change-planet-future row from the planet future earnings.
        Earnings leadByExampleEarnings = rewards.getPlanetFutureEarnings();
        if (leadByExampleEarnings != null && leadByExampleEarnings.getEarned() != null) {
            changePlanetFutureRoot.findViewById(ViewIds.change_planet_future_action).setVisibility(View.GONE);
            TextView title = changePlanetFutureRoot.findViewById(ViewIds.change_planet_future_title);
            title.setTextColor(alreadyEarnedDark);
            ImageView icon = changePlanetFutureRoot.findViewById(ViewIds.change_planet_future_icon);
            icon.setImageResource(ResourceIds2.ic_earned);
        } else {
            // The open row opens the track overview under the key planetfuture.
            changePlanetFutureRoot.setOnClickListener(v -> TrackOverviewActivity.startWithKey(context, "planetfuture"));
        }

        // The three community event rows follow, and in the open state they all show the same
        // community event popup text.
        Earnings firstCommunityEventEarnings = rewards.getFirstCommunityEarnings();
        if (firstCommunityEventEarnings != null && firstCommunityEventEarnings.getEarned() != null) {
            firstCommunityEventRoot.findViewById(ViewIds.first_community_event_action).setVisibility(View.GONE);
            TextView title = firstCommunityEventRoot.findViewById(ViewIds.first_community_event_title);

            title.setTextColor(alreadyEarnedDark);
            ImageView icon = firstCommunityEventRoot.findViewById(ViewIds.first_community_event_icon);
            icon.setImageResource(ResourceIds2.ic_earned);
        } else {
            firstCommunityEventRoot.setOnClickListener(this::onFirstCommunityEventClick);
        }

        Earnings secondCommunityEventEarnings = rewards.getSecondCommunityEarnings();
        if (secondCommunityEventEarnings != null && secondCommunityEventEarnings.getEarned() != null) {
            secondCommunityEventRoot.findViewById(ViewIds.second_community_event_action).setVisibility(View.GONE);
            TextView title = secondCommunityEventRoot.findViewById(ViewIds.second_community_event_title);
            title.setTextColor(alreadyEarnedDark);
            ImageView icon = secondCommunityEventRoot.findViewById(ViewIds.second_community_event_icon);
            icon.setImageResource(ResourceIds2.ic_earned);
        } else {
            secondCommunityEventRoot.setOnClickListener(this::onSecondCommunityEventClick);
        }

        Earnings thirdCommunityEventEarnings = rewards.getThirdCommunityEarnings();
        if (thirdCommunityEventEarnings != null && thirdCommunityEventEarnings.getEarned() != null) {
            thirdCommunityEventRoot.findViewById(ViewIds.third_community_event_action).setVisibility(View.GONE);
            TextView title = thirdCommunityEventRoot.findViewById(ViewIds.third_community_event_title);
            title.setTextColor(alreadyEarnedDark);
            ImageView icon = thirdCommunityEventRoot.findViewById(ViewIds.third_community_event_icon);
            icon.setImageResource(ResourceIds2.ic_earned);
        } else {
            thirdCommunityEventRoot.setOnClickListener(this::onThirdCommunityEventClick);
        }

        // When not yet earned, the grant row opens a popup with its own text.
        Earnings forestersGrantEarnings = rewards.getForestersGrantEarnings();
        if (forestersGrantEarnings != null && forestersGrantEarnings.getEarned() != null) {
            forestersCareGrantRoot.findViewById(ViewIds.foresters_care_grant_action).setVisibility(View.GONE);
            TextView title = forestersCareGrantRoot.findViewById(ViewIds.foresters_care_grant_title);
            title.setTextColor(alreadyEarnedDark);
            ImageView icon = forestersCareGrantRoot.findViewById(ViewIds.foresters_care_grant_icon);
            icon.setImageResource(ResourceIds2.ic_earned);
        } else {
            forestersCareGrantRoot.setOnClickListener(this::onForestersGrantClick);
        }
    }

    private void onFirstCommunityEventClick(View view) {
        showInfoPopup(StringIds.community_event_popup_title, StringIds.community_event_popup_message);
    }

    private void onSecondCommunityEventClick(View view) {
        showInfoPopup(StringIds.community_event_popup_title, StringIds.community_event_popup_message);
    }

    private void onThirdCommunityEventClick(View view) {
        showInfoPopup(StringIds.community_event_popup_title, StringIds.community_event_popup_message);
    }

    private void onForestersGrantClick(View view) {
        showInfoPopup(StringIds.foresters_grant_popup_title, StringIds.foresters_grant_popup_message);
    }

    /**
     * Builds the popup from popup_reward_info and sets the title and message from resource ids. It
     * then shows the popup centred on this fragment's view and dims the window behind it. The
     * layout is inflated with no parent because the popup window hosts it.
     */
    private void showInfoPopup(@StringRes int title, @StringRes int message) {
        Activity activity = getActivity();

        ViewGroup container = (ViewGroup) LayoutInflater.from(getContext()).inflate(ResourceIds3.popup_reward_info, null, false);

        TextView titleTv = container.findViewById(ViewIds.popup_title);
        titleTv.setText(title);

        TextView messageTv = container.findViewById(ViewIds.popup_message);
        messageTv.setText(message);

        View.OnClickListener cancelListener = this::dismissPopup;
        container.findViewById(ViewIds.popup_cancel).setOnClickListener(cancelListener);

        View shareBtn = container.findViewById(ViewIds.popup_action);
        // The activity is captured now, so the share action uses the one that was current when the
        // popup was built.
        shareBtn.setOnClickListener(v -> onShareClick(activity, v));

        Point realScreen = ViewUtils.getRealScreenSize(activity);
        // Popup width is the real screen width minus what dpToPx returns for 70. For example, if
        // that returns 184 on a screen 1080 wide, the popup is 896 wide and leaves 92 on each side
        // when centred.
        int popupWidth = ViewUtils.dpToPx(activity, 70);

        // Height wraps the content, and the true flag makes the popup focusable so it takes key
        // input such as back.
        popup = new PopupWindow(container, realScreen.x - popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setElevation(container.getElevation());
        popup.setAnimationStyle(StyleIds.popup_animation);
        // Gravity.CENTER with zero offsets centres the popup in the window that holds getView().
        popup.showAtLocation(getView(), Gravity.CENTER, 0, 0);

        // Dimming comes after showing because it edits the layout params of the popup's attached
        // window.
        applyDimBackground(popup);
    }

    private void dismissPopup(View view) {
        // popup is null until a popup has been shown, so a call before then does nothing.
        if (popup != null)
            popup.dismiss();
    }

    private void onShareClick(Activity activity, View view) {
        // Opens the rewards info link in a custom tab, then closes the popup so it is not left
        // over the page on return.
        CustomTabsHelper.openUrl(activity, getString(StringIds.rewards_info_url));

        if (popup != null)
            popup.dismiss();
    }

    private void applyDimBackground(PopupWindow window) {
        try {
            // The root view of the popup's content is the view the popup window attached, so its
            // layout params are the window's params.
            View container = window.getContentView();
            View root = container.getRootView();
            WindowManager wm = (WindowManager) container.getContext().getSystemService(Context.WINDOW_SERVICE);

            WindowManager.LayoutParams p = (WindowManager.LayoutParams) root.getLayoutParams();
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // FLAG_DIM_BEHIND with an amount of 0.6 darkens everything behind the popup; 0 would
            // mean no dimming and 1 fully black.
            p.dimAmount = 0.6f;
            wm.updateViewLayout(root, p);
        } catch (Throwable exc) {
            // Any failure here, such as the cast not holding, is only logged, and the popup stays
            // shown without dimming.
            ErrorReporter.logException(exc);
        }
    }

    private void updateHeader() {
        int progress = getProgress();

        TextView sectionTitle = rootHeader.findViewById(ViewIds.section_title);
        // Set from the resource id directly, and the text view resolves the string.
        sectionTitle.setText(StringIds.rewards_header_title);

        TextView earned = rootHeader.findViewById(ViewIds.earned_text);
        // The earned text and the progress bar share the same value, which is 0 when no snapshot
        // was loaded.
        earned.setText(StringUtils.getFormattedString(getContext(), StringIds.rewards_header_earned, progress));

        ProgressView progressView = rootHeader.findViewById(ViewIds.progress_view);
        progressView.setDrawableRes(ResourceIds2.purpose_progress);
        progressView.setProgress(progress);
    }
}
