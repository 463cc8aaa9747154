/*
 * Feeds a RecyclerView list of Earnings rows through a footer-capable paging adapter and picks a
 * holder by view type. Type 601 gives event rows, 602 manual sleep entry rows, 603 and 604 monthly
 * action rows for body values and coach goals, and any other type a progress row. The adapter
 * tracks the index of the last non-null item, recomputed after each addAll. It marks the row just
 * after that item as the header, which event and manual entry holders make clickable. Action rows
 * instead compare their month with the current month of the business period.
 */
package com.ralnoto.tracker.legacy.rewards.loader.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity;
import com.ralnoto.tracker.legacy.adapters.FooterPagingAdapter;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.rewards.details.bodynav.ExtendedBodyActivity;
import com.ralnoto.tracker.legacy.features.rewards.view.TrackingItemView;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.beans.EventDetails;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;
import com.ralnoto.tracker.legacy.rewards.navigation.CockpitNavigator;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import java.util.Calendar;
import java.util.Collection;

public class EarningsAdapter extends FooterPagingAdapter<Earnings, RecyclerView.ViewHolder> {

    /**
     * Used whenever the base adapter reports type -1 for a position.
     */
    private int fallbackViewType;
    private LayoutInflater inflater;
    /**
     * Index of the last non-null item, or -1 when there is none; it starts at 0, so before the
     * first addAll position 0 is not a header.
     */
    private int lastPosition = 0;

    public EarningsAdapter(int viewType) {
        fallbackViewType = viewType;
    }

    private int getLastPosition() {
        return lastPosition;
    }

    /**
     * Picks the row that directly follows the last non-null item: with items E, E, null, null,
     * lastPosition is 1 and only position 2 is a header, and with no non-null item position 0 is.
     * Position 0 never reaches getItem(-1), because a lastPosition of -1 returns in the first
     * branch.
     */
    private boolean isHeaderPosition(int position) {
        if (position == 0 && getLastPosition() == -1) {
            return true;
        } else if (position == 0 && getLastPosition() == 0) {
            return false;
        } else {
            int prev = position - 1;
            return prev == getLastPosition() && getItem(prev) != null;
        }
    }

    private void updateLastPosition() {
        int count = getItemCount();
        // Scans backwards, so the first non-null item found is the last one; an empty or all-null
        // list leaves -1.
        lastPosition = -1;
        for (int i = count - 1; i >= 0; i--) {
            Earnings earnings = getItem(i);
            if (earnings != null) {
                lastPosition = i;
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        return type == -1 ? fallbackViewType : type;
    }

    /**
     * The detail lists get all their rows at once, so the paging footer row is dropped.
     */
    public void initialize() {
        hideFooter();
    }

    @Override
    public void addAll(@NonNull Collection<Earnings> collection) {
        super.addAll(collection);
        // Must follow super.addAll so the scan sees the new items.
        updateLastPosition();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows reported as Integer.MIN_VALUE are left unbound.
        if (getItemViewType(position) == Integer.MIN_VALUE) {
            return;
        }

        // Types outside 601 to 604 match no case and are left as created.
        switch (getItemViewType(position)) {
            case 601:
                ((EventHolder) holder).bindWithClick(getItem(position), position, isHeaderPosition(position));
                break;
            case 602:
                ((ManualEntryHolder) holder).bindWithClick(getItem(position), position, isHeaderPosition(position));
                break;
            case 603:
                ((BodyValuesHolder) holder).bind(getItem(position), position);
                break;
            case 604:
                ((CoachGoalsHolder) holder).bind(getItem(position), position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // All four item holders share the tracking layout; it is inflated before the switch, and
        // the default branch inflates the progress layout instead.
        View view = inflater.inflate(LayoutIds.itemTracking, parent, false);
        switch (viewType) {
            case 601:
                return new EventHolder(view);
            case 602:
                return new ManualEntryHolder(view);
            case 603:
                return new BodyValuesHolder(view);
            case 604:
                return new CoachGoalsHolder(view);
            default:
                return new ProgressViewHolder(inflater.inflate(LayoutIds.itemProgress, parent, false));
        }
    }

    /**
     * Base for every tracking row: caches the TrackingItemView and the active and inactive colors,
     * fills header and body from an earning's event, and styles texts.
     */
    private static abstract class BaseEarningsHolder extends RecyclerView.ViewHolder {

        private int activeColor;
        private int inactiveColor;
        final TrackingItemView trackingItem;

        BaseEarningsHolder(@NonNull View itemView) {
            super(itemView);
            trackingItem = itemView.findViewById(ViewIds.trackingItem);
            initColors(itemView);
        }

        abstract void bind(@Nullable Earnings earning, int position);

        /**
         * Active texts use the themed tracked color and inactive ones plain gray; the weight is
         * always set, so a recycled view drops old styling.
         */
        void styleText(@NonNull TextView textView, boolean active, boolean bold) {
            if (active) {
                textView.setTextColor(activeColor);
            } else {
                textView.setTextColor(inactiveColor);
            }

            if (bold) {
                textView.setTypeface(null, Typeface.BOLD);
            } else {
                textView.setTypeface(null, Typeface.NORMAL);
            }
        }

        protected void initColors(@NonNull View itemView) {
            activeColor = ThemeManager.getAttrColor(itemView.getContext(), ResourceIds.trackedTextColor);
            inactiveColor = Color.GRAY;
        }

        /**
         * Returns true only when both the earning and its event details are non-null, after
         * writing the description as header and the formatted time as body.
         */
        protected boolean bindEvent(@Nullable Earnings earning) {
            if (earning != null) {
                EventDetails event = earning.getEventDetails();
                if (event != null) {
                    bindText(RewardsManager.getDescriptionBody(event), RewardsManager.formatDate(earning.getTime()));
                    return true;
                }
            }
            return false;
        }

        void bindText(@NonNull String title, @NonNull String info) {
            trackingItem.setHeaderText(title);
            trackingItem.setBodyText(info);
            trackingItem.applyTrackedStyle();
        }

        /**
         * Non-header rows lose their click listener and get an inactive bold header; subclasses
         * then set listeners and restyle rows that have data.
         */
        public void bindWithClick(@Nullable Earnings earning, int position, boolean isHeaderPosition) {
            bind(earning, position);
            styleText(trackingItem.getHeaderTextView(), true, false);
            if (!isHeaderPosition) {
                trackingItem.setOnClickListener(null);
                styleText(trackingItem.getHeaderTextView(), false, true);
            }
        }

        /**
         * Callers pass a 1-based row number.
         */
        void setFooterText(@NonNull String text, int position) {
            trackingItem.showNonTracked(text, position);
        }
    }

    private static class EventHolder extends BaseEarningsHolder {

        EventHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Navigates with the holder's context; the clicked view is ignored.
         */
        private void openEvent(View view) {
            CockpitNavigator.getInstance().open(itemView.getContext());
        }

        @Override
        protected boolean bindEvent(@Nullable Earnings earning) {
            boolean result = super.bindEvent(earning);
            if (result && earning != null && earning.getEventDetails() != null &&
                    earning.getEventDetails().getName() != null) {
                if (earning.getEventDetails().getName().equals(EventDetails.EventDetailsName.EVENT_STEP_SUMMARY.getName())) {
                    trackingItem.setIconStringRes(StringIds.stepsIcon);
                } else {
                    trackingItem.setIconStringRes(StringIds.eventIcon);
                }
            }
            return result;
        }

        @Override
        protected void bind(@Nullable Earnings earning, int position) {
            // Rows without event data show the not-tracked text with the 1-based row number.
            if (!bindEvent(earning)) {
                String footerDescription = itemView.getResources().getString(StringIds.eventNotTracked);
                setFooterText(footerDescription, position + 1);
            }
        }

        @Override
        public void bindWithClick(@Nullable Earnings earning, int position, boolean isHeaderPosition) {
            super.bindWithClick(earning, position, isHeaderPosition);
            if (isHeaderPosition) {
                trackingItem.setOnClickListener(this::openEvent);
            } else {
                trackingItem.setOnClickListener(null);
            }
            if (earning != null) {
                styleText(trackingItem.getHeaderTextView(), true, false);
            }
        }
    }

    private static class ManualEntryHolder extends BaseEarningsHolder {

        ManualEntryHolder(@NonNull View itemView) {
            super(itemView);
        }

        private void openManualEntry(View view) {
            SleepManualEntryActivity.start(itemView.getContext());
        }

        @Override
        protected boolean bindEvent(@Nullable Earnings earning) {
            // The sleep icon is set before binding, so it also shows on not-tracked rows.
            trackingItem.setIconStringRes(StringIds.sleepIcon);
            return super.bindEvent(earning);
        }

        @Override
        protected void bind(@Nullable Earnings earning, int position) {
            if (!bindEvent(earning)) {
                String footerDescription = itemView.getResources().getString(StringIds.sleepNotTracked);
                setFooterText(footerDescription, position + 1);
            }
        }

        @Override
        public void bindWithClick(@Nullable Earnings earning, int position, boolean isHeaderPosition) {
            super.bindWithClick(earning, position, isHeaderPosition);
            if (isHeaderPosition) {
                trackingItem.setOnClickListener(this::openManualEntry);
            } else {
                trackingItem.setOnClickListener(null);
            }
            if (earning != null) {
                styleText(trackingItem.getHeaderTextView(), true, false);
            }
        }

    }

    private static class BodyValuesHolder extends ActionHolder {


        BodyValuesHolder(@NonNull View itemView) {
            super(itemView);
        }

        private void openBodyValues(View view) {
            ExtendedBodyActivity.start(itemView.getContext(), "open_body_values_fragment");
        }

        @Override
        protected View.OnClickListener getClickListener() {
            return this::openBodyValues;
        }


        @Override
        protected int getIconRes() {
            return StringIds.bodyValuesIcon;
        }

        @Override
        protected int getBodyResId() {
            return StringIds.bodyValuesBody;
        }
    }

    private static class CoachGoalsHolder extends ActionHolder {

        CoachGoalsHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected View.OnClickListener getClickListener() {
            return (view) -> {
                CoachGoalsUnifiedViewActivity.start(view.getContext());
            };
        }

        @Override
        protected int getIconRes() {
            return StringIds.coachGoalsIcon;
        }

        @Override
        protected int getBodyResId() {
            return StringIds.coachGoalsBody;
        }
    }

    /**
     * Base for month-by-month rows: the row position is a month offset from the business period's
     * start month, and each row is styled as a future, tracked, current or missed month.
     */
    private static abstract class ActionHolder extends BaseEarningsHolder {

        ActionHolder(@NonNull View itemView) {
            super(itemView);
        }

        protected abstract View.OnClickListener getClickListener();

        @StringRes
        protected abstract int getIconRes();

        @StringRes
        protected abstract int getBodyResId();

        @Override
        protected boolean bindEvent(@Nullable Earnings earning) {
            trackingItem.setIconStringRes(getIconRes());
            return super.bindEvent(earning);
        }

        @Override
        public void bind(@Nullable Earnings earning, int position) {
            // Worked example: startMonth 4 in July (Calendar.MONTH 6) gives (6 - 3 + 12) % 12 + 1
            // = 4, so positions 0 to 2 are past months, position 3 is the current one and later
            // positions are future.
            RewardsManager manager = RewardsManager.getInstance();
            int startMonth = manager.getEarningModels().getBusinessPeriod().getStartMonth();
            // 1-based index of the current month within the business period
            int monthsSinceStart = (Calendar.getInstance().get(Calendar.MONTH) - (startMonth - 1) + 12) % 12 + 1;
            int eventPeriod = position + 1;
            // The month index wraps past the year end: position 10 with startMonth 4 gives (10 +
            // 3) % 12 = 1.
            trackingItem.getHeaderTextView().setText(DateUtil.monthName(((position + startMonth - 1) % 12)));
            trackingItem.setIconStringRes(getIconRes());
            // An earning counts only if its period, with null read as 0, is not after the current
            // month, and bindEvent must then also succeed.
            boolean bind = earning != null
                    && (earning.getPeriod() == null ? 0 : earning.getPeriod().intValue()) <= monthsSinceStart;
            if (bind) {
                bind = bindEvent(earning);
            }
            // Cleared first so a recycled holder keeps no stale listener; only the current-month
            // branch sets a new one.
            trackingItem.setOnClickListener(null);
            // Future months take this branch even when bind succeeded, replacing the bound body
            // with the prompt text.
            if (eventPeriod > monthsSinceStart) {
                styleText(trackingItem.getHeaderTextView(), false, false);
                styleText(trackingItem.getBodyTextView(), false, true);
                trackingItem.applyDisabledStyle();
                trackingItem.setBodyText(itemView.getResources().getString(getBodyResId()));
                trackingItem.getHeaderTextView().setTextColor(Color.DKGRAY);
            } else if (bind) {
                styleText(trackingItem.getHeaderTextView(), true, false);
                styleText(trackingItem.getBodyTextView(), false, false);
            } else {
                styleText(trackingItem.getHeaderTextView(), false, false);
                trackingItem.applyDisabledStyle();
                trackingItem.getHeaderTextView().setTextColor(Color.DKGRAY);
                // Only the current month, still untracked, offers its action through a click;
                // earlier months just show the not-tracked text.
                if (eventPeriod == monthsSinceStart) {
                    styleText(trackingItem.getBodyTextView(), true, false);
                    trackingItem.setBodyText(itemView.getResources().getString(getBodyResId()));
                    trackingItem.setOnClickListener(getClickListener());
                } else {
                    styleText(trackingItem.getBodyTextView(), false, false);
                    trackingItem.setBodyText(itemView.getResources().getString(StringIds.periodNotTracked));
                }
            }
        }
    }
}
