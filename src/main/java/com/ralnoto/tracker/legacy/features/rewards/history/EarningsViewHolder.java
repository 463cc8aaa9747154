/*
 * Binds one row of the rewards history list from a pair of a points holder and an earnings record,
 * drawing it as a message row, a booking row or an activity/sleep earnings row. Activity and sleep
 * rows that can expand keep their open or closed state on the PointsHolder itself, so a recycled
 * view rebuilds the right state on every bind. When a row is open but its holder has no detail
 * object yet, the row shows a loading view and reports the request through ExpandListener. The
 * package-visible bindBookingDetails and bindSleepDetails then fill the expanded area once a
 * MoveItem or SleepRecord is available.
 */
package com.ralnoto.tracker.legacy.features.rewards.history;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.holders.MoveItem;
import com.ralnoto.tracker.legacy.holders.SleepRecord;
import com.ralnoto.tracker.legacy.holders.StatsViewHolder;
import com.ralnoto.tracker.legacy.holders.WorkoutCardHolder;
import com.ralnoto.tracker.legacy.model.beans.Booking;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.beans.EventDetails;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.SocialShareHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.text.DecimalFormat;

class EarningsViewHolder extends RecyclerView.ViewHolder {
    /**
     * Groups digits in threes and drops the fraction, rounding half-even: 12345.6 becomes
     * "12,346", and 1500.0 becomes "1,500". The grouping symbol follows the default locale.
     */
    private final DecimalFormat formatter = new DecimalFormat("###,###,###");

    private final TextView pointsView;
    private final TextView titleView;
    private final TextView detailView;
    /**
     * Wraps the same row view as the rest of this holder; its card is shown only for an open
     * activity earnings row.
     */
    private final WorkoutCardHolder bookingHolder;
    private final View loadingView;
    private final View detailsPanel;
    private final FenveriaImageView iconView;
    private final View pointsBar;
    private final View rootView;
    private final UiIconView expandIcon;
    private final View expandedContainer;
    /**
     * Shared with every row the adapter creates; it is told which position needs its detail object
     * loaded.
     */
    private final ExpandListener expandListener;
    /**
     * Recreated on each bindActivitiesEarnings call. bindBookingDetails uses it, so that method
     * needs bindActivitiesEarnings to have run on this holder first.
     */
    private SocialShareHelper loadingIndicator;
    private final View expandedPanel;
    /**
     * Reads its views from the same row; it is only made visible for an open sleep row whose
     * SleepRecord has been bound.
     */
    private final StatsViewHolder sleepHolder;
    private final View sleepLoadingView;

    /**
     * Looks up every subview once, so the inflated layout must contain all of these ids. Both
     * helper holders are built on the whole row view.
     */
    EarningsViewHolder(@NonNull View view, @NonNull ExpandListener expandListener) {
        super(view);

        this.rootView = view;
        titleView = (TextView) view.findViewById(ViewIds.earningsTitle);
        detailView = (TextView) view.findViewById(ViewIds.earningsDetail);
        iconView = (FenveriaImageView) view.findViewById(ViewIds.earningsIcon);
        expandIcon = (UiIconView) view.findViewById(ViewIds.expandIcon);
        pointsView = (TextView) view.findViewById(ViewIds.earningsPoints);
        pointsBar = view.findViewById(ViewIds.pointsBar);
        bookingHolder = new WorkoutCardHolder(view);
        loadingView = view.findViewById(ViewIds.activityLoading);
        expandedContainer = view.findViewById(ViewIds.expandedContainer);
        detailsPanel = view.findViewById(ViewIds.detailsPanel);
        sleepHolder = new StatsViewHolder(view);
        sleepLoadingView = view.findViewById(ViewIds.sleepLoading);
        expandedPanel = view.findViewById(ViewIds.expandedPanel);

        this.expandListener = expandListener;
    }

    /**
     * Shows or hides the four activity expansion views together. It leaves expandedPanel alone;
     * callers set that separately.
     */
    private void updateActivityVisibility(boolean isExpanded) {
        bookingHolder.card.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        expandedContainer.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        detailsPanel.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    }

    /**
     * Falls back to a new empty LikeEntry when the move has none. Both listeners capture that same
     * instance, so the toggle works on what was drawn.
     */
    private void bindLikes(@NonNull ViewGroup reactions, @NonNull final TextView likesView, MoveItem moveItem) {
        LikeEntry like = StringUtils.firstNonNull(moveItem.getLike(), new LikeEntry());
        final UserMove move = moveItem.getMove();

        // The unsynced tag is looked up by the move's id and kind, so a reaction not yet sent is
        // still drawn.
        LikesHelper.bindLikeView(reactions, likesView, like, LikesHelper.findUnsyncedTag(move.getId(), move.getKind()));
        // Tapping the count opens the reactions screen for this move, while tapping the container
        // toggles the user's own reaction.
        likesView.setOnClickListener(v -> LikesActivity.launchReactions(likesView.getContext(), move.getId(), move.getKind()));
        reactions.setOnClickListener(v -> LikesHelper.toggleReaction(
                move.getId(), move.getKind(),
                false, like,
                reactions, likesView
        ));
    }

    /**
     * Called when an open row has no detail object yet. The row keeps its loading view visible
     * until bindBookingDetails or bindSleepDetails is called for it.
     */
    interface ExpandListener {
        void onExpandRequested(int position, @NonNull PointsHolder holder, @NonNull Earnings earnings);
    }

    /**
     * Only activity and sleep earnings have an expanded area; any other earnings type leaves the
     * views as they are.
     */
    private void bindEarnings(@NonNull PointsHolder item, @NonNull Earnings earnings) {
        if (Earnings.isActivitiesEarnings(earnings)) {
            bindActivitiesEarnings(item, earnings);
        } else if (Earnings.isSleepEarnings(earnings)) {
            bindSleepEarnings(item, earnings);
        }
    }

    /**
     * A closed row hides every expansion view, including the sleep panel. An open row either shows
     * the loading view and asks for data, or binds the MoveItem it already has.
     */
    private void bindActivitiesEarnings(@NonNull PointsHolder item, @NonNull Earnings earnings) {
        loadingIndicator = new SocialShareHelper(detailsPanel);
        if (!item.isExpanded()) {
            bookingHolder.card.setVisibility(View.GONE);
            expandedContainer.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            detailsPanel.setVisibility(View.GONE);
            expandedPanel.setVisibility(View.GONE);
        } else {
            expandedContainer.setVisibility(View.VISIBLE);
            if (item.getObject() == null) {
                bookingHolder.card.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is not
                // currently tied to an adapter position.
                expandListener.onExpandRequested(getAdapterPosition(), item, earnings);
            } else {
                // The holder's object must be a MoveItem here, or the cast throws.
                bindBookingDetails((MoveItem) item.getObject());
            }
        }
    }

    /**
     * Clears every activity view and hides the stats before deciding. A stale workout card or
     * stats view from a recycled row therefore never shows through.
     */
    private void bindSleepEarnings(@NonNull PointsHolder item, @NonNull Earnings earnings) {
        updateActivityVisibility(false);
        sleepHolder.setVisible(false);
        if (!item.isExpanded()) {
            expandedPanel.setVisibility(View.GONE);
        } else {
            expandedPanel.setVisibility(View.VISIBLE);
            if (item.getObject() == null) {
                sleepLoadingView.setVisibility(View.VISIBLE);
                expandListener.onExpandRequested(getAdapterPosition(), item, earnings);
            } else {
                // The holder's object must be a SleepRecord here.
                bindSleepDetails((SleepRecord) item.getObject());
            }
        }
    }

    /**
     * Maps an event name to its icon, and several names share one icon: activity goal and activity
     * both use the activity icon. Names matching none of these get the default event icon. The
     * result is nullable because ContextCompat.getDrawable may return null.
     */
    @Nullable
    private Drawable getEventIcon(@NonNull Context context, @NonNull String eventName) {
        if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_SLEEP.getName())) {
            return ContextCompat.getDrawable(context, ResourceIds2.sleepIcon);
        } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_NUTRITION_GOAL.getName())
                || TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_NUTRITION_QUESTION.getName())) {
            return ContextCompat.getDrawable(context, ResourceIds2.nutritionIcon);
        } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_ACTIVITY_GOAL.getName())) {
            return ContextCompat.getDrawable(context, ResourceIds2.activityIcon);
        } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_ACTIVITY.getName())) {
            return ContextCompat.getDrawable(context, ResourceIds2.activityIcon);
        } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_STEP_SUMMARY.getName())) {
            return ContextCompat.getDrawable(context, ResourceIds2.stepsIcon);
        } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_WEIGHT.getName())) {
            return ContextCompat.getDrawable(context, ResourceIds2.weightIcon);
        } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_WAIST.getName())) {
            return ContextCompat.getDrawable(context, ResourceIds2.waistIcon);
        } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_BLOODPRESSURE.getName())) {
            return ContextCompat.getDrawable(context, ResourceIds2.bloodPressureIcon);
        } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_BLOODWORKS_CHOLESTEROL.getName())
                || TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_BLOODWORKS_GLUCOSE.getName())) {
            return ContextCompat.getDrawable(context, ResourceIds2.bloodworksIcon);
        } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_ANY_GOAL.getName())) {
            return ContextCompat.getDrawable(context, ResourceIds2.goalIcon);
        } else {
            return ContextCompat.getDrawable(context, ResourceIds2.defaultEventIcon);
        }
    }

    /**
     * Returns an empty string when the earnings or its event details are missing, and also when
     * the description body is null.
     */
    @NonNull
    private String getDescriptionText(@Nullable Earnings earnings) {
        if (earnings != null && earnings.getEventDetails() != null) {
            return StringUtils.nullToEmpty(earnings.getEventDetails().getDescBody());
        } else {
            return "";
        }
    }

    /**
     * The default header is used only when the earnings or its details are missing. Details with a
     * null header give an empty title instead.
     */
    @NonNull
    private String getHeaderText(@Nullable Earnings earnings) {
        if (earnings != null && earnings.getEventDetails() != null) {
            return StringUtils.nullToEmpty(earnings.getEventDetails().getDescHeader());
        } else {
            return this.itemView.getContext().getString(StringIds.earningsDefaultHeader);
        }
    }

    /**
     * Flips the flag stored on the item, so the state outlives this view. It then updates the
     * arrow label and redraws only the expansion area, not the whole row.
     */
    private void onExpandToggled(PointsHolder item, Earnings earnings, View view) {
        item.revertExpanded();
        setExpandLabel(item.isExpanded());
        bindEarnings(item, earnings);
    }

    /**
     * Opens workout details for this move, using the signed-in user id read from the application
     * settings at click time.
     */
    private void onWorkoutClicked(MoveItem moveItem, View view) {
        WorkoutDetailsActivity.start(
                expandedContainer.getContext(),
                moveItem.getMove().getId(),
                TrackerApplication.getInstance().getSettings().getUserId(),
                true
        );
    }

    /**
     * Forwards a tap on the embedded card to expandedContainer's listener. bindBookingDetails sets
     * that listener, so it also opens the workout details.
     */
    private void onExpandArrowClicked(View view) {
        expandedContainer.callOnClick();
    }

    /**
     * Same destination as onWorkoutClicked, but reached from the header and started from the row's
     * own context.
     */
    private void onWorkoutHeaderClicked(MoveItem moveItem, View view) {
        WorkoutDetailsActivity.start(
                itemView.getContext(),
                moveItem.getMove().getId(),
                TrackerApplication.getInstance().getSettings().getUserId(),
                true
        );
    }

    /**
     * Draws a booking row with a tinted booking icon on a theme-tinted badge and no expand arrow.
     * The title comes from the Booking text when present.
     */
    private void bindBooking(@NonNull PointsHolder item) {
        String pointsText = "";
        expandIcon.setVisibility(View.GONE);
        detailView.setVisibility(View.GONE);
        Drawable icon = ContextCompat.getDrawable(
                    itemView.getContext(),
                    ResourceIds2.bookingIcon
            );
        // Tints the icon with the shared icon tint colour before setting it.
        icon = ViewUtils.tintWrappedDrawable(icon, itemView.getResources().getColor(ColorIds.iconTint));
            iconView.setImageDrawable(icon);
        int mBadgeColor = ThemeManager.getStyleColor(itemView.getContext(), StyleIds.iconBadge, android.R.attr.background);
        Drawable badgeBackground = ContextCompat.getDrawable(itemView.getContext(), ResourceIds2.iconBadgeBackground);
        badgeBackground = ViewUtils.tintWrappedDrawable(badgeBackground, mBadgeColor);
        ViewCompat.setBackground(iconView, badgeBackground);
        String titleText = "";
        int pointsColor = -1;

        // If the object is not a Booking, or is null, the exception is logged and the title falls
        // back to a default below.
        try {
            Booking objectHolder = (Booking) item.getObject();
            if (!TextUtils.isEmpty(objectHolder.getText())) {
                titleText = objectHolder.getText();
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        // Earned wins over spent, and a zero value counts as absent. For example, earned 0.0 with
        // spent 200.0 takes the spent branch and colours the bar as spent. With neither value, the
        // text stays empty and the bar colour stays -1, which as an ARGB int is opaque white.
        if (item.getPoint().getEarned() != null && item.getPoint().getEarned() != 0.0) {
            pointsText = String.valueOf(formatter.format(item.getPoint().getEarned()));
            if (TextUtils.isEmpty(titleText)) {
                titleText = itemView.getResources().getString(StringIds.pointsEarnedDefaultTitle);
            }
            pointsColor = ContextCompat.getColor(itemView.getContext(), ColorIds.pointsEarned);
        } else if (item.getPoint().getSpent() != null && item.getPoint().getSpent() != 0.0) {
            // Spent amounts are passed through DataSources.negativeAbs before formatting.
            pointsText = String.valueOf(formatter.format(DataSources.negativeAbs(item.getPoint().getSpent())));
            if (TextUtils.isEmpty(titleText)) {
                titleText = itemView.getResources().getString(StringIds.pointsSpentDefaultTitle);
            }
            pointsColor = ContextCompat.getColor(itemView.getContext(), ColorIds.pointsSpent);
        }

        pointsView.setText(pointsText);
        titleView.setText(titleText);
        pointsBar.setBackgroundColor(pointsColor);
    }

    /**
     * The points text always shows the earned value, with null shown as "0". The icon is replaced
     * only when the event has a name and a drawable exists for it.
     */
    private void bindActivityRow(@NonNull PointsHolder item, @NonNull Earnings earnings) {
        pointsView.setText(String.valueOf(formatter.format(StringUtils.doubleOr(item.getPoint().getEarned(), 0.0))));

        if (earnings.getEventDetails() != null && !TextUtils.isEmpty(earnings.getEventDetails().getName())) {
            final Drawable eventIcon = getEventIcon(iconView.getContext(), earnings.getEventDetails().getName());
            if (eventIcon != null) {
                iconView.setImageDrawable(eventIcon);
            }
        }
        detailView.setVisibility(View.VISIBLE);
        titleView.setText(getHeaderText(earnings));
        detailView.setText(getDescriptionText(earnings));
        pointsBar.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ColorIds.pointsEarned));

        // A row counts as the total summary when its earnings object's kind equals the SUMMARY
        // kind.
        final boolean isTotalSummary = earnings.getObject() != null && TextUtils.equals(earnings.getObject().getKind(), ObjectKind.SUMMARY.getKind());

        // Summary activity earnings are not expandable
        if (((Earnings.isActivitiesEarnings(earnings) && !isTotalSummary))
                || Earnings.isSleepEarnings(earnings)) {
            // Only expandable rows get the arrow and the row tap. bind has already cleared the
            // root click listener, so a non-expandable row stays inert.
            setExpandLabel(item.isExpanded());
            expandIcon.setVisibility(View.VISIBLE);

            rootView.setOnClickListener(v -> onExpandToggled(item, earnings, v));

            // Draws the current expanded state right away, so a row recycled while open shows its
            // details without a second tap.
            bindEarnings(item, earnings);
        } else {
            expandIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a notification message row: a fixed title, the notification's lead text as detail, and
     * the same earned-before-spent points rule as bindBooking, but with no default titles.
     */
    private void bindMessage(@NonNull PointsHolder item) {
        String pointsText = "";
        expandIcon.setVisibility(View.GONE);
        detailView.setVisibility(View.VISIBLE);
        int mBadgeColor = ThemeManager.getStyleColor(itemView.getContext(), StyleIds.iconBadge, android.R.attr.background);
        Drawable badgeBackground = ContextCompat.getDrawable(itemView.getContext(), ResourceIds2.iconBadgeBackground);
        badgeBackground = ViewUtils.tintWrappedDrawable(badgeBackground, mBadgeColor);
        ViewCompat.setBackground(iconView, badgeBackground);

        String message = "";
        int iconId = ResourceIds2.defaultEventIcon;

        // A null or non-NotificationDatum object is logged and leaves an empty message with the
        // default icon.
        try {
            NotificationDatum row = (NotificationDatum) item.getObject();
            message = row.getLead();
            if (TextUtils.isEmpty(message)) {
                message = "";
            }
            // Only the SOCIAL category changes the icon; every other category keeps the default
            // event icon.
            if (Category.SOCIAL.getCategoryString().equals(row.getCategory())) {
                iconId = ResourceIds2.socialIcon;
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        Drawable icon = ContextCompat.getDrawable(
                itemView.getContext(),
                iconId
        );
        icon = ViewUtils.tintWrappedDrawable(icon, itemView.getResources().getColor(ColorIds.iconTint));
        iconView.setImageDrawable(icon);

        int pointsColor = -1;

        if (item.getPoint().getEarned() != null && item.getPoint().getEarned() != 0.0) {
            pointsText = String.valueOf(formatter.format(item.getPoint().getEarned()));
            pointsColor = ContextCompat.getColor(itemView.getContext(), ColorIds.pointsEarned);
        } else if (item.getPoint().getSpent() != null && item.getPoint().getSpent() != 0.0) {
            pointsText = String.valueOf(formatter.format(DataSources.negativeAbs(item.getPoint().getSpent())));
            pointsColor = ContextCompat.getColor(itemView.getContext(), ColorIds.pointsSpent);
        }

        pointsView.setText(pointsText);
        titleView.setText(itemView.getContext().getString(StringIds.messagePointsTitle));
        detailView.setText(message);
        pointsBar.setBackgroundColor(pointsColor);
    }

    /**
     * expandIcon shows text, so the arrow is switched by swapping between the collapse and expand
     * strings.
     */
    private void setExpandLabel(boolean isExpanded) {
        expandIcon.setText(isExpanded
                ? itemView.getContext().getString(StringIds.iconCollapse)
                : itemView.getContext().getString(StringIds.iconExpand)
        );
    }

    /**
     * Entry point from the adapter. A pair with a null first is skipped entirely. Every other bind
     * first resets the sleep panel, the row click listener and the activity views, because
     * recycled rows carry over the previous row's state.
     */
    public void bind(@NonNull Pair<PointsHolder, Earnings> item) {
        if (item.first == null) {
            return;
        }

        expandedPanel.setVisibility(View.GONE);
        rootView.setOnClickListener(null);

        if (Earnings.isActivitiesEarnings(item.second)) {
            updateActivityVisibility(item.first.isExpanded());
        } else {
            updateActivityVisibility(false);
        }

        // Dispatch order matters: a MESSAGE kind wins first. Next come a BOOKING kind or missing
        // earnings, so a BOOKING holder with non-null earnings still draws as a booking.
        if (item.first.getKind() == ObjectKind.MESSAGE) {
            bindMessage(item.first);
        } else if (item.first.getKind() == ObjectKind.BOOKING || item.second == null) {
            bindBooking(item.first);
        } else {
            bindActivityRow(item.first, item.second);
        }
    }

    /**
     * Fills the open activity area: it shows the workout card in place of the loader, binds share,
     * likes, header tap and location, and routes card and container taps to the workout details
     * screen.
     */
    void bindBookingDetails(@NonNull MoveItem moveItem) {
        detailView.setVisibility(View.VISIBLE);

        bookingHolder.card.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        expandedPanel.setVisibility(View.GONE);
        bookingHolder.bind(expandedContainer.getContext(), moveItem, 1, false);
        // Draws the embedded card with no shadow and square corners.
        StringUtils.tryAcceptView(bookingHolder.getCard(), card -> {
            card.setCardElevation(0.f);
            card.setRadius(0.f);
        });
        expandedContainer.setOnClickListener(v -> onWorkoutClicked(moveItem, v));
        bookingHolder.card.setOnClickListener(this::onExpandArrowClicked);
        bookingHolder.setBadgeVisible(true);
        detailsPanel.setVisibility(View.VISIBLE);
        final Context context = itemView.getContext();

        // Relies on loadingIndicator having been created by bindActivitiesEarnings for this
        // holder.
        loadingIndicator.bindMoveShare(
                context,
                false,
                moveItem.getMove()
        );

        // Looked up on each call rather than cached in a field, then coloured with the theme's
        // primary colour.
        final TextView likesText = itemView.findViewById(ViewIds.likesText);
        likesText.setTextColor(ThemeManager.getPrimaryColor(likesText.getContext()));
        bindLikes((ViewGroup) itemView.findViewById(ViewIds.reactionsContainer), likesText, moveItem);

        itemView.findViewById(ViewIds.workoutHeader).setOnClickListener(v -> onWorkoutHeaderClicked(moveItem, v));
        bookingHolder.bindLocation(moveItem.getMove(), itemView.getContext());
    }

    /**
     * Shows the sleep stats in the expanded panel and hides the activity card, its container and
     * the sleep loader.
     */
    void bindSleepDetails(@NonNull SleepRecord sleep) {
        detailView.setVisibility(View.VISIBLE);

        bookingHolder.card.setVisibility(View.GONE);
        expandedContainer.setVisibility(View.GONE);
        sleepLoadingView.setVisibility(View.GONE);
        expandedPanel.setVisibility(View.VISIBLE);
        sleepHolder.setVisible(true);
        sleepHolder.bind(sleep);
    }
}
