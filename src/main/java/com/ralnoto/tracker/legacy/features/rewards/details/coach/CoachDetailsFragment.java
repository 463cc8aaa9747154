/*
 * Shows the coach reward card: a themed header with a progress view, and a details row that either
 * marks the coach as completed or opens the coach chat. The data is a CoachProgress from
 * RewardsManager held in a field, and loadProgress must run before refreshViews, which reads that
 * field. The views are first filled in onViewCreated, then again whenever a ResultState event
 * arrives on the EventBus while the fragment is registered, between onResume and onStop.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.coach;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.TrackingItemView;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;
import com.ralnoto.tracker.legacy.rewards.loader.state.ResultState;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class CoachDetailsFragment extends Fragment {

    /**
     * Bound by ButterKnife in onCreateView and unset until then.
     */
    @BindView(ViewIds.root_header) View rootHeader;
    @BindView(ViewIds.root_details) View rootDetails;
    @BindView(ViewIds.header_divider) View headerDivider;

    /**
     * Replaced on each loadProgress; updateHeader and bindDetailsItems both dereference it.
     */
    private CoachProgress coachProgress;

    /**
     * Reads colors from the style that the theme attribute coach_header_style points to, and
     * paints the header title, subtitle and background with them. A background drawable in that
     * style takes precedence over the plain background color.
     */
    private void applyHeaderColors(@NonNull final View root) {
        final Context context = root.getContext();
        final int resId = ThemeManager.getAttrResId(context, AttrIds.coach_header_style);
        // A non-positive id means the current theme does not resolve the attribute, so the header
        // keeps its layout colors.
        if (resId <= 0) {
            ErrorReporter.logDebug("Cannot find style");
            return;
        }
        final Context attrContext = new ContextWrapper(context);
        final Resources.Theme theme = attrContext.getTheme();
        final TypedArray attrs = theme.obtainStyledAttributes(resId, StyleableIds.header_style);
        if (attrs == null) return;
        final int background = ContextCompat.getColor(context, attrs.getResourceId(StyleableIds.header_style_background_color, -1));
        final Drawable backgroundDrawable = attrs.getDrawable(StyleableIds.header_style_background);
        final int font = ContextCompat.getColor(context, attrs.getResourceId(StyleableIds.header_style_font_color, -1));
        // The TypedArray is recycled once all three values are read and before any view work, so
        // no attrs reads may move below this line.
        attrs.recycle();
        final View header = root.findViewById(ViewIds.root_header);
        final TextView titleView = header.findViewById(ViewIds.title);
        final TextView subtitleView = header.findViewById(ViewIds.subtitle);
        titleView.setTextColor(font);
        subtitleView.setTextColor(font);
        if (backgroundDrawable != null) {
            ViewCompat.setBackground(header, backgroundDrawable);
        } else {
            header.setBackgroundColor(background);
        }
    }

    private void openCoachChat(View v) {
        CoachChatActivity.start(getActivity(), Category.ALL_COACH_CATEGORIES);
    }

    private void loadProgress() {
        this.coachProgress = RewardsManager.getInstance().getCoach();
    }

    @NonNull
    public static CoachDetailsFragment newInstance() {
        // The Bundle is empty; setting it still makes getArguments non-null for this fragment.
        Bundle args = new Bundle();

        CoachDetailsFragment fragment = new CoachDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindDetailsItems() {
        TextView categoryName = rootDetails.findViewById(ViewIds.title);
        categoryName.setText(getResources().getString(StringIds.coach_title));
        TextView description = rootDetails.findViewById(ViewIds.description);
        description.setText(getResources().getString(StringIds.coach_description));
        TrackingItemView itemView = rootDetails.findViewById(ViewIds.tracking_item);
        // The completion check reads the goal, while the header uses progress. For example, a goal
        // of 100 or more shows the completed text, uses the tracked style and removes the click
        // handler. A goal of 99 shows start chat, uses the disabled style and opens the chat on
        // tap.
        int profileProgress = coachProgress.getGoal();
        itemView.setIconStringRes(StringIds.coach_icon);
        itemView.getBodyTextView().setVisibility(View.GONE);
        if (profileProgress >= 100) {
            itemView.setHeaderText(getString(StringIds.coach_completed));
            itemView.applyTrackedStyle();
            // The listener is cleared because the same view may still hold openCoachChat from an
            // earlier refresh.
            itemView.setOnClickListener(null);
        } else {
            itemView.setHeaderText(getResources().getString(StringIds.coach_start_chat));
            itemView.applyDisabledStyle();
            itemView.setOnClickListener(this::openCoachChat);
        }
    }

    private void refreshViews() {
        // The divider is hidden again on every refresh.
        headerDivider.setVisibility(View.GONE);
        updateHeader();
        bindDetailsItems();
    }

    private void updateHeader() {
        int progress = coachProgress.getProgress();
        TextView header = rootHeader.findViewById(ViewIds.title);
        header.setText(getString(StringIds.coach_header_title));
        TextView name = rootHeader.findViewById(ViewIds.subtitle);
        // The same progress number fills both the subtitle, through the coach_progress_format
        // string, and the ProgressView below.
        name.setText(StringUtils.getFormattedString(getContext(), StringIds.coach_progress_format, progress));
        ProgressView progressView = rootHeader.findViewById(ViewIds.progress_view);
        progressView.setDrawableRes(DrawableIds.coach_progress);
        progressView.setProgress(progress);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragment_coach_details, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * greenrobot EventBus calls this method by its name convention, and onEventMainThread delivers
     * on the main thread. It is invoked only by reflection, hence the unused-warning suppression.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ResultState event) {
        // The sticky event is removed once it is handled, so the next register in onResume does
        // not deliver it again.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        loadProgress();
        refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run again after onPause without an onStop in between. Registering an
        // already registered subscriber throws, so registration is checked first.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onResume: events posted after onStop are not delivered, and the next onResume
        // registers the fragment again.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Progress is loaded before refreshing because refreshViews reads coachProgress. Header
        // colors are applied after the texts are set.
        loadProgress();
        refreshViews();
        applyHeaderColors(view);
    }
}
