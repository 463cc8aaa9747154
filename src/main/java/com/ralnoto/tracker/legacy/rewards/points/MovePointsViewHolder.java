/*
 * Fills one rewards row according to the PointsHolder kind: message rows show a category title and
 * a markdown lead, move rows show the activity name and, when expanded, a workout card with stats
 * and likes, and every other kind shows earned or spent points. The base class bind runs first and
 * sets the expand label, a plain points figure and the row click. A row click toggles the holder's
 * expanded flag and calls onExpanded or onCollapsed, which rerun the move detail binding or hide
 * message details. Detail and footer views are found on first use and cached in fields.
 */
package com.ralnoto.tracker.legacy.rewards.points;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.ViewIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.holders.MoveItem;
import com.ralnoto.tracker.legacy.holders.WorkoutCardHolder;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetDatum;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.SocialShareHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Handles UI and display of points rows: messages, moves and points
 */
public class MovePointsViewHolder extends ExpandablePointsViewHolder {

    private View background;
    /**
     * Groups by thousands and rounds away the fraction with DecimalFormat's default half-even
     * rounding, so 1234567.8 shows as "1,234,568" in the default locale.
     */
    private DecimalFormat pointsFormat = new DecimalFormat("###,###,###");
    /**
     * Replaced by a new helper over the detail container on every bindMoveDetails call.
     */
    private SocialShareHelper statsWidget;
    /**
     * Wraps this same item view; it is created once here and rebound with each expanded move.
     */
    private WorkoutCardHolder headerHolder;
    private View detailContainer;
    /**
     * Both views are null until first needed: bindMoveDetails finds detailsView and hideDetails
     * finds footerView, which is why the other methods null-check them.
     */
    View detailsView;
    View footerView;

    /**
     * Constructor
     *
     * @param context Used to retrieve strings
     * @param item    the UI
     */
    public MovePointsViewHolder(Context context, View item) {
        super(context, item);
        headerHolder = new WorkoutCardHolder(item);
        background = item.findViewById(ViewIds.pointsBackground);
    }

    private int pendingPosition = -1;

    /**
     * Binds points
     *
     * @param item item
     */
    private void bindPoints(PointsHolder item) {
        // Earned takes precedence when both are set; spent is shown only when earned is null or
        // zero. When both are null or zero neither branch runs and the title, icon and text keep
        // whatever they last showed.
        if (item.getPoint().getEarned() != null && item.getPoint().getEarned().doubleValue() != 0.0) {
            bindEarnedPoints(item);
        } else if (item.getPoint().getSpent() != null && item.getPoint().getSpent().doubleValue() != 0.0) {
            bindSpentPoints(item);
        }
    }

    private void bindEarnedPoints(PointsHolder item) {
        getExpandView().setVisibility(View.GONE);
        getTitleView().setText(getContext().getString(StringIds.pointsEarnedTitle));
        double points = StringUtils.doubleOr(item.getPoint().getEarned(), 0);
        // Replaces the base bind's "%1$.0f" text with the grouped format.
        getPointsView().setText(String.valueOf(pointsFormat.format(points)));
        getIconView().setText(getContext().getString(StringIds.iconPointsEarned));
        getSubtitleView().setVisibility(View.GONE);
        // Applied only while the view has no background; once any bind has set a color the
        // drawable is non-null and this step is skipped.
        if (background.getBackground() == null) {
            background.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ColorIds.pointsEarnedBackground));
        }
    }

    private void bindSpentPoints(PointsHolder item) {
        getExpandView().setVisibility(View.GONE);
        getTitleView().setText(getContext().getString(StringIds.pointsSpentTitle));
        double points = StringUtils.doubleOr(item.getPoint().getSpent(), 0);
        // The spent amount goes through DataSources.negativeAbs before the same grouping format.
        getPointsView().setText(String.valueOf(pointsFormat.format(DataSources.negativeAbs(points))));
        getIconView().setText(getContext().getString(StringIds.iconPointsSpent));
        getSubtitleView().setVisibility(View.GONE);
        if (background.getBackground() == null) {
            background.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ColorIds.pointsSpentBackground));
        }
    }

    private void bindMessage(PointsHolder item, List<CatalogAssetDatum> coachArticles) {
        getExpandView().setVisibility(View.VISIBLE);
        if (background.getBackground() == null) {
            background.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ColorIds.pointsEarnedBackground));
        }
        getTitleView().setText(getCategoryLabel(item));
        // MESSAGE rows are expected to carry a NotificationDatum; getCategoryLabel makes the same
        // cast.
        NotificationDatum notification = (NotificationDatum) item.getObject();
        getSubtitleView().setVisibility(View.VISIBLE);
        MarkdownHelper.setMarkdownText(getSubtitleView(), StringUtils.nullToEmpty(notification.getLead()));
        // Ends with hideDetails, which sets the expand icon to INVISIBLE and hides the footer and
        // any details view, so a bound message row shows no detail section.
        hideDetails(item, coachArticles);
    }

    private void bindMove(PointsHolder item) {
        getExpandView().setVisibility(View.VISIBLE);
        // Unlike the other kinds, the earned color is set every time, even when a background
        // already exists.
        background.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ColorIds.pointsEarnedBackground));
        getTitleView().setText(getContext().getString(StringIds.moveTitle));
        MoveItem movePoint = (MoveItem) item.getObject();
        // Stays null when the lookup throws NoActivitiesException; the exception is logged and the
        // subtitle then receives StringUtils.nullToEmpty of null.
        String activityLabel = null;

        try {
            String activityCode = movePoint.getMove().getActivity();
            activityLabel = LegacyDbUtils.getActivityName(activityCode);
        } catch (LegacyDbUtils.NoActivitiesException e) {
            ErrorReporter.logException(e);
        }
        getSubtitleView().setVisibility(View.VISIBLE);
        getSubtitleView().setText(StringUtils.nullToEmpty(activityLabel));
        bindMoveDetails(item);
    }

    @Override
    protected void onCollapsed(PointsHolder holder, List<CatalogAssetDatum> coachArticles) {
        super.onCollapsed(holder, coachArticles);
        // Only MOVE and MESSAGE react; other kinds keep their bound views. The flag was toggled
        // before this call, so bindMoveDetails sees isExpanded() false and hides the move detail
        // section.
        switch (holder.getKind()) {
            case MOVE:
                bindMoveDetails(holder);
                break;
            case MESSAGE:
                hideDetails(holder, coachArticles);
                break;
        }
    }

    /**
     * Called when the expanded state of a holder is toggled to expanded
     *
     * @param holder row model
     */
    @Override
    protected void onExpanded(PointsHolder holder, List<CatalogAssetDatum> coachArticles) {
        super.onExpanded(holder, coachArticles);
        // bindMoveDetails now sees isExpanded() true and fills the workout card, stats and likes;
        // MESSAGE rows are hidden again, so expanding them reveals nothing.
        switch (holder.getKind()) {
            case MOVE:
                bindMoveDetails(holder);
                break;
            case MESSAGE:
                hideDetails(holder, coachArticles);
                break;
        }
    }

    private void bindLikes(ViewGroup container, TextView tagText, ImageView likeInfoView, TextView count, MoveItem dto) {
        // retrieve like entry
        LikeEntry entry = StringUtils.firstNonNull(dto.getLike(), new LikeEntry());
        // get move
        UserMove move = dto.getMove();
        // bind
        LikesHelper.bindLikeView(container, count, entry, LikesHelper.findUnsyncedTag(move.getId(), move.getKind()));
        // Tapping the count opens the reactions screen for this move's id and kind; tapping the
        // container toggles the reaction with false and the entry captured above, which is a fresh
        // LikeEntry when the move had none.
        count.setOnClickListener(v ->
                LikesActivity.launchReactions(count.getContext(), move.getId(), move.getKind()));
        container.setOnClickListener(
                v -> LikesHelper.toggleReaction(move.getId(), move.getKind(), false, entry, container, count));
    }

    private void hideDetails(PointsHolder item, List<CatalogAssetDatum> coachArticles) {
        // The footer is looked up once and then reused by this holder and by bindMoveDetails.
        if (null == footerView) {
            footerView = itemView.findViewById(ViewIds.pointsFooter);
        }
        getExpandView().setVisibility(View.INVISIBLE);
        footerView.setVisibility(View.GONE);
        // detailsView is set only after bindMoveDetails has run on this holder, so a holder that
        // has shown only messages skips this step.
        if (null != detailsView) {
            detailsView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the move details, shown when expanded and hidden when collapsed
     *
     * @param item expandable point item to bind
     */
    private void bindMoveDetails(PointsHolder item) {
        // The details view is cached after the first lookup; the detail container below is not.
        if (null == detailsView) {
            detailsView = itemView.findViewById(ViewIds.pointsDetails);
        }
        // Looked up on every call, and a new SocialShareHelper is built over it each time,
        // replacing statsWidget.
        detailContainer = itemView.findViewById(ViewIds.pointsDetailContainer);
        statsWidget = new SocialShareHelper(detailContainer);
        // Collapsed: details, stats container and, if already found, the footer are hidden, and
        // nothing else is rebound.
        if (!item.isExpanded()) {
            detailsView.setVisibility(View.GONE);
            detailContainer.setVisibility(View.GONE);
            if (null != footerView) {
                footerView.setVisibility(View.GONE);
            }
        } else {
            MoveItem move = (MoveItem) item.getObject();
            // The header card is bound with the details view's context and the move wrapped in
            // this row's PointsHolder.
            headerHolder.bind(detailsView.getContext(), move, 1, false);
            // When tryAcceptView hands over the card, its elevation and corner radius are set to
            // zero.
            StringUtils.tryAcceptView(headerHolder.getCard(), (v) -> {
                v.setCardElevation(0);
                v.setRadius(0);
            });

            // Tapping the details opens the workout screen; tapping the header card calls
            // detailsView.callOnClick, so both lead to onOpenWorkout.
            detailsView.setOnClickListener(v -> onOpenWorkout(move, v));
            headerHolder.card.setOnClickListener(v -> onToggleDetails(v));
            headerHolder.setBadgeVisible(true);

            // bind stats

            detailContainer.setVisibility(View.VISIBLE);
            // Stats come from the move's UserMove, drawn into the container made visible just
            // above.
            statsWidget.bindMoveShare(itemView.getContext(), false, move.getMove());

            detailsView.setVisibility(View.VISIBLE);

            // bind footer

            if (null != footerView) {
                // The footer stays hidden in the expanded state as well; it is touched only once
                // hideDetails has looked it up.
                footerView.setVisibility(View.GONE);
            }

            // bind like info on the wrap view
            ViewGroup likeInfoContainer = itemView.findViewById(ViewIds.likeContainer);
            // The like views are looked up on every expanded bind rather than cached in fields.
            TextView vibeText = itemView.findViewById(ViewIds.likeText);
            ImageView likeIcon = itemView.findViewById(ViewIds.likeIcon);
            TextView reactionsCount = itemView.findViewById(ViewIds.likeCount);
            // view theme
            reactionsCount.setTextColor(ThemeManager.getPrimaryColor(reactionsCount.getContext()));
            bindLikes(likeInfoContainer, vibeText, likeIcon, reactionsCount, move);

            View iconView = itemView.findViewById(ViewIds.workoutRow);
            // The workout row is a third tap target; it opens the same workout screen using
            // itemView's context instead of detailsView's.
            iconView.setOnClickListener(v -> onOpenWorkoutRow(move, v));
        }
    }

    private String getCategoryLabel(PointsHolder item) {
        String categoryResult = null;

        if (item.hasObject()) {
            // A null category is replaced by an empty string before the lookup; the cast runs only
            // when hasObject() is true, and rows without an object get the default label.
            Category category = Category.getCoachCategory(StringUtils.firstNonNull(((NotificationDatum) item.getObject()).getCategory(), ""));
            switch (category) {
                case MOVEMENT:
                    categoryResult = getContext().getString(StringIds.categoryMovement);
                    break;
                case NUTRITION:
                    categoryResult = getContext().getString(StringIds.categoryNutrition);
                    break;
                case SLEEP:
                    categoryResult = getContext().getString(StringIds.categorySleep);
                    break;
                case STRESS:
                    categoryResult = getContext().getString(StringIds.categoryStress);
                    break;
            }
        }
        // Any category outside the four cases above leaves categoryResult null, so the default
        // category string is returned.
        return StringUtils.firstNonNull(categoryResult, getContext().getString(StringIds.categoryDefault));
    }


    /**
     * Opens move
     *
     * @param move move
     * @param v    view
     */
    private void onOpenWorkout(MoveItem move, View v) {
        // open
        WorkoutDetailsActivity.start(detailsView.getContext(), move.getMove().getId(),
                TrackerApplication.getInstance().getSettings().getUserId(), true);
    }

    /**
     * Toggles details
     *
     * @param v view
     */
    private void onToggleDetails(View v) {
        // simulate click
        detailsView.callOnClick();
    }

    /**
     * Opens a row
     *
     * @param move move
     * @param v    view
     */
    private void onOpenWorkoutRow(MoveItem move, View v) {
        // open move when in row
        WorkoutDetailsActivity.start(itemView.getContext(), move.getMove().getId(),
                TrackerApplication.getInstance().getSettings().getUserId(), true);
    }

    /**
     * Binds data
     *
     * @param item item to bind
     */
    @Override
    public void bind(PointsHolder item, List<CatalogAssetDatum> coachArticles) {
        // The base bind runs first: it sets the expand label, the row click handler and, for rows
        // with a point, a plain points figure that bindPoints may then overwrite.
        super.bind(item, coachArticles);
        // set values.
        switch (item.getKind()) {
            case MESSAGE:
                bindMessage(item, coachArticles);
                break;
            case MOVE:
                bindMove(item);
                break;
            // BOOKING and any kind not listed fall through to bindPoints.
            case BOOKING:
            default:
                bindPoints(item);
                break;
        }
    }
}
