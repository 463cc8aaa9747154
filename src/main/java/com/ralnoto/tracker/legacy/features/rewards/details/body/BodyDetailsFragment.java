/*
 * Shows a body rewards summary in four parts: a header with a progress bar, a coach item, four
 * measurement slots and a weight counter. The summary is pulled from RewardsManager into
 * bodySummary, and refreshViews rebinds every part from it. That happens once when the view is
 * created and again each time a StatusSuccess, StatusLoading, StatusTimeout or StatusExpired event
 * arrives on the default EventBus, which the fragment listens to from onResume to onStop. The
 * coach and weight parts are hidden when their feature flags are off.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.body;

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

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.features.rewards.details.bodynav.ExtendedBodyActivity;
import com.ralnoto.tracker.legacy.features.rewards.details.weight.WeightDetailsActivity;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.TrackingItemView;
import com.ralnoto.tracker.legacy.FeatureFlags;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusSuccess;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusLoading;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusTimeout;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusExpired;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.LayoutIds;

import de.greenrobot.event.EventBus;

public class BodyDetailsFragment extends Fragment {

    /**
     * May be null; every getter below then falls back to 0 or an empty string, so the views can
     * still bind without data.
     */
    private BodyEarningsDetails bodySummary;
    @BindView(ViewIds.root_header)
    View rootHeader;
    @BindView(ViewIds.root_coach_details)
    View rootCoachDetails;
    @BindView(ViewIds.coach_details_divider)
    View coachDetailsViewDivider;
    @BindView(ViewIds.header_divider)
    View headerDivider;
    @BindView(ViewIds.root_measurement_details)
    View rootMeasurementDetails;
    @BindView(ViewIds.root_weight_details)
    View rootWeightDetails;
    @BindView(ViewIds.weight_details_divider2)
    View weightDetailsViewDivider2;
    @BindView(ViewIds.weight_details_divider3)
    View weightDetailsViewDivider3;

    /**
     * The header shows the summary's getLimit() as its progress, and the coach item uses
     * getPosition().
     */
    private int getHeaderProgress() {
        if (bodySummary == null) {
            return 0;
        }
        return bodySummary.getLimit();
    }

    private int getCoachProgress() {
        if (bodySummary == null) {
            return 0;
        }
        return bodySummary.getPosition();
    }

    /**
     * Each slot has a header getter and a body getter; bindSlot treats a slot as tracked when its
     * header is non-empty.
     */
    @NonNull
    private String getSlot1Body() {
        if (bodySummary == null) {
            return "";
        }
        return bodySummary.getFirstTime();
    }

    @NonNull
    private String getSlot1Header() {
        if (bodySummary == null) {
            return "";
        }
        return bodySummary.getFirstEventDetails();
    }

    @NonNull
    private String getSlot2Body() {
        if (bodySummary == null) {
            return "";
        }
        return bodySummary.getSecondTime();
    }

    @NonNull
    private String getSlot2Header() {
        if (bodySummary == null) {
            return "";
        }
        return bodySummary.getSecondEventDetails();
    }

    @NonNull
    private String getSlot3Body() {
        if (bodySummary == null) {
            return "";
        }
        return bodySummary.getThirdTime();
    }

    @NonNull
    private String getSlot3Header() {
        if (bodySummary == null) {
            return "";
        }
        return bodySummary.getThirdEventDetails();
    }

    @NonNull
    private String getSlot4Body() {
        if (bodySummary == null) {
            return "";
        }
        return bodySummary.getFourthTime();
    }

    @NonNull
    private String getSlot4Header() {
        if (bodySummary == null) {
            return "";
        }
        return bodySummary.getFourthEventDetails();
    }

    /**
     * Numerator of the weight counter text built in bindWeightSection.
     */
    private int getWeightCount() {
        if (bodySummary == null) {
            return 0;
        }
        return bodySummary.getCount();
    }

    @NonNull
    public static BodyDetailsFragment newInstance() {
        Bundle args = new Bundle();
        BodyDetailsFragment fragment = new BodyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-empty header marks the slot as tracked: the header and, if present, the body are shown
     * in the tracked style and clicks are removed. An empty header shows the slot's disabled text
     * and makes the item open the matching extended body screen. For example, SLOT2 with header ""
     * shows blood_pressure_not_tracked, and a tap starts ExtendedBodyActivity with the blood
     * pressure key.
     */
    private void bindSlot(@NonNull TrackingItemView view, @Nullable String header, @Nullable String body, BodySlot bodySlot) {
        view.setIconStringRes(bodySlot.getIconRes());
        if (!TextUtils.isEmpty(header)) {
            view.setHeaderText(header);
            if (!TextUtils.isEmpty(body)) {
                view.setBodyText(body);
            }
            view.applyTrackedStyle();
            view.setOnClickListener(null);
        } else {
            view.setViewAsDisabled(getString(bodySlot.getDisabledTextRes()));
            view.setOnClickListener(bodySlot.getClickListener());
        }
    }

    private void loadSummary() {
        // Replaces the cached summary with whatever RewardsManager holds now; callers must then
        // call refreshViews to show it.
        bodySummary = RewardsManager.getInstance().getBody();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.fragment_body_details, container, false);
        // Runs the generated BodyDetailsFragment_ViewBinding, which fills the @BindView fields and
        // throws if any of their ids is missing from the layout.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The summary must be loaded before refreshViews, or the first bind shows the empty
        // defaults.
        loadSummary();
        refreshViews();
        // Hiding happens after binding, so the coach section is still bound while the flag is off.
        // The coach block, its divider and the header divider are hidden together; if any of them
        // is null, none is hidden.
        if (!FeatureFlags.isCoachEnabled() && rootCoachDetails != null && coachDetailsViewDivider != null
                && headerDivider != null) {
            rootCoachDetails.setVisibility(View.GONE);
            coachDetailsViewDivider.setVisibility(View.GONE);
            headerDivider.setVisibility(View.GONE);
        }

        // Same pattern for the weight block and its two dividers.
        if (!FeatureFlags.isWeightTrackingEnabled()) {
            if (rootWeightDetails != null && weightDetailsViewDivider2 != null && weightDetailsViewDivider3 != null) {
                rootWeightDetails.setVisibility(View.GONE);
                weightDetailsViewDivider2.setVisibility(View.GONE);
                weightDetailsViewDivider3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebinds every section from bodySummary; the bound root views must already exist, so this
     * works only after onCreateView.
     */
    private void refreshViews() {
        updateHeader();
        bindCoachSection();
        bindMeasurementSection();
        bindWeightSection();
    }

    private void bindMeasurementSection() {
        // Each section root reuses the child ids section_title and section_subtitle, so the
        // lookups go through that root rather than the whole fragment view.
        TextView detailsTextView = (TextView) rootMeasurementDetails.findViewById(ViewIds.section_title);
        detailsTextView.setText(getResources().getString(StringIds.measurement_section_title));

        TextView earningsTextView = (TextView) rootMeasurementDetails.findViewById(ViewIds.section_subtitle);
        earningsTextView.setText(getResources().getString(StringIds.measurement_section_subtitle));

        bindSlot((TrackingItemView) rootMeasurementDetails.findViewById(ViewIds.slot1_item),
                getSlot1Header(), getSlot1Body(), BodySlot.SLOT1);
        bindSlot((TrackingItemView) rootMeasurementDetails.findViewById(ViewIds.slot2_item),
                getSlot2Header(), getSlot2Body(), BodySlot.SLOT2);
        bindSlot((TrackingItemView) rootMeasurementDetails.findViewById(ViewIds.slot3_item),
                getSlot3Header(), getSlot3Body(), BodySlot.SLOT3);
        bindSlot((TrackingItemView) rootMeasurementDetails.findViewById(ViewIds.slot4_item),
                getSlot4Header(), getSlot4Body(), BodySlot.SLOT4);
    }

    private void bindCoachSection() {
        TextView detailsTextView = (TextView) rootCoachDetails.findViewById(ViewIds.section_title);
        detailsTextView.setText(getResources().getString(StringIds.coach_section_title));

        TextView earningsTextView = (TextView) rootCoachDetails.findViewById(ViewIds.section_subtitle);
        earningsTextView.setText(getResources().getString(StringIds.coach_section_subtitle));

        bindCoachProgress((TrackingItemView) rootCoachDetails.findViewById(ViewIds.coach_item), getCoachProgress());
    }

    /**
     * A position of 100 or more counts as complete: the completed header is shown, the body is
     * hidden and clicks are removed. Below that, for example at 40, the header says in progress,
     * the body shows 40 through coach_progress_format, and a tap opens the coach chat for all
     * categories.
     */
    private void bindCoachProgress(@NonNull TrackingItemView view, int position) {
        view.setIconStringRes(StringIds.coach_icon);
        if (position >= 100) {
            view.setHeaderText(getString(StringIds.coach_completed_header));
            view.applyTrackedStyle();
            view.getBodyTextView().setVisibility(View.GONE);
            view.setOnClickListener(null);
        } else {
            view.setHeaderText(getResources().getString(StringIds.coach_in_progress_header));
            view.setBodyText(StringUtils.getFormattedString(getContext(), StringIds.coach_progress_format, position));
            view.applyDisabledStyle();
            view.setOnClickListener(this::openCoachChat);
        }
    }

    private void openCoachChat(View v) {
        CoachChatActivity.start(getActivity(), Category.ALL_COACH_CATEGORIES);
    }

    private void bindWeightSection() {

        // The counter is shown as count/total; for example, a count of 3 with 8 weight earnings
        // gives "3/8". Any exception while reading the weight earnings is logged and the text
        // keeps its previous value; the click listener is set either way.
        TextView weightStatisticsTextView = (TextView) rootWeightDetails.findViewById(ViewIds.weight_statistics);
        try {
            weightStatisticsTextView.setText(String.valueOf(getWeightCount() + "/" + RewardsManager.getInstance().getWeight().getEarnings().size()));
        } catch (Exception ex) {
            ErrorReporter.logException(ex);

        }
        weightStatisticsTextView.setOnClickListener(this::openWeightDetails);
    }

    private void openWeightDetails(View v) {
        WeightDetailsActivity.start(getContext());
    }

    private void updateHeader() {
        // The same header progress value feeds both the formatted text and the ProgressView.
        int progress = getHeaderProgress();

        TextView doNowTextView = (TextView) rootHeader.findViewById(ViewIds.section_title);
        doNowTextView.setText(getString(StringIds.header_title));

        TextView toYourGoalTextView = (TextView) rootHeader.findViewById(ViewIds.header_progress_text);
        toYourGoalTextView.setText(StringUtils.getFormattedString(getContext(), StringIds.header_progress_format, progress));

        ProgressView progressView = (ProgressView) rootHeader.findViewById(ViewIds.header_progress);
        progressView.setDrawableRes(DrawableIds.body_progress);
        progressView.setImagePadding(0, 0, 0, 4);
        progressView.setProgress(progress);
    }

    /**
     * Each status handler removes its sticky event from the default EventBus so it is not handed
     * out again, then reloads and rebinds; all four handlers behave the same. The
     * onEventMainThread name makes EventBus deliver them on the main thread, which the view
     * updates need.
     */
    public void onEventMainThread(StatusSuccess status) {
        EventBus.getDefault().removeStickyEvent(status);
        loadSummary();
        refreshViews();
    }

    public void onEventMainThread(StatusLoading status) {
        EventBus.getDefault().removeStickyEvent(status);
        loadSummary();
        refreshViews();
    }

    public void onEventMainThread(StatusTimeout status) {
        EventBus.getDefault().removeStickyEvent(status);
        loadSummary();
        refreshViews();
    }

    public void onEventMainThread(StatusExpired status) {
        EventBus.getDefault().removeStickyEvent(status);
        loadSummary();
        refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check prevents a second register call, which EventBus rejects, when onResume runs
        // again without an onStop in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onResume: while stopped, the fragment receives no status events and is not
        // refreshed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Each slot bundles an icon text resource, the text shown when untracked and a click that
     * opens ExtendedBodyActivity with that slot's key. bindSlot always sets the icon, but uses the
     * other two only for an untracked slot.
     */
    private enum BodySlot {
        SLOT1(StringIds.waist_circumference_icon,
                StringIds.waist_circumference_not_tracked,
                v -> ExtendedBodyActivity.start(v.getContext(), "open_waist_circumference_fragment")),
        SLOT2(StringIds.blood_pressure_icon,
                StringIds.blood_pressure_not_tracked,
                v -> ExtendedBodyActivity.start(v.getContext(), "open_blood_pressure_fragment")),
        SLOT3(StringIds.cholesterol_icon,
                StringIds.cholesterol_not_tracked,
                v -> ExtendedBodyActivity.start(v.getContext(), "open_cholesterol_fragment")),
        SLOT4(StringIds.glucose_icon,
                StringIds.glucose_not_tracked,
                v -> ExtendedBodyActivity.start(v.getContext(), "open_glucose_fragment"));


        @StringRes
        private int iconRes;
        @StringRes
        private int disabledTextRes;
        private View.OnClickListener clickListener;

        BodySlot(@StringRes int iconRes, @StringRes int disabledTextRes, View.OnClickListener clickListener) {
            this.iconRes = iconRes;
            this.disabledTextRes = disabledTextRes;
            this.clickListener = clickListener;
        }

        public int getDisabledTextRes() {
            return disabledTextRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }
    }
}
