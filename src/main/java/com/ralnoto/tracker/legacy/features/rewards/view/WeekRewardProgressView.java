/*
 * A horizontal strip of equal-width week cells whose states follow a list of earnings. setData
 * stores the list and refreshes the cells. Cell index i is completed by the earning whose
 * one-based slot is i + 1, and the completed cell with the highest slot is flagged as last
 * completed. setTotalCount and setType only store values, so they show after the next setData.
 * Cells are ActivityWeekItemView for ACTIVITIES and RewardImageView for SLEEP. Only count and type
 * survive instance-state saves, so earnings must be supplied again.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.beans.EventDetails;

import java.util.ArrayList;
import java.util.List;

public class WeekRewardProgressView extends LinearLayout {

    /**
     * Holds the list exactly as passed to setData; each refresh searches it once per cell.
     */
    private List<Earnings> earnings = new ArrayList<>();

    /**
     * Number of cells; zero makes refreshChildren return early and leave existing cells untouched.
     */
    private int totalCount = 5;
    private int layoutLeft;
    private int layoutRight;

    private ViewType type = ViewType.ACTIVITIES;

    public WeekRewardProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void refreshChildren() {
        if (totalCount == 0) {
            return;
        }

        // Cells are recreated when the count changes or when their class does not match the type.
        if (getChildCount() != totalCount
                || (getChildAt(0) instanceof ActivityWeekItemView) != (type == ViewType.ACTIVITIES)) {
            // Checking only child 0 suffices because addChildViews builds every child from one
            // type; switching from ACTIVITIES to SLEEP fails the instanceof test and rebuilds all
            // cells.
            removeAllViews();
            addChildViews();
        }

        for (int i = 0; i < totalCount; i++) {
            final WeekItemView weekItemView = (WeekItemView) getChildAt(i);
            // A count of 1 marks the only cell single, which its shape choice ranks above first
            // and last.
            weekItemView.setIsSingle(totalCount == 1);

            weekItemView.setType(type);

            weekItemView.setIsFirst(i == 0);
            weekItemView.setIsLast(i == totalCount - 1);

            weekItemView.setPosition(i);

            // Slots are one-based: an earning with slot 3 completes the cell at index 2.
            final Earnings earning = findEarningsForSlot(i);
            if (earning != null) {
                weekItemView.setIsCompleted(true);
                weekItemView.setIsLastCompleted(isLastCompletedSlot(i));
                final EventDetails eventDetails = earning.getEventDetails();

                // The casts below rely on the rebuild check above, which makes every child an
                // ActivityWeekItemView when type is ACTIVITIES. Event names other than these two
                // leave the cell's previous icon type.
                if (eventDetails != null
                        && type == ViewType.ACTIVITIES) {

                    if (TextUtils.equals(eventDetails.getName(),
                            EventDetails.EventDetailsName.EVENT_ACTIVITY.getName())) {
                        ((ActivityWeekItemView) weekItemView)
                                .setType(ActivityWeekItemView.ItemType.ACTIVITIES);
                    } else if (TextUtils
                            .equals(eventDetails.getName(),
                                    EventDetails.EventDetailsName.EVENT_STEP_SUMMARY.getName())) {
                        ((ActivityWeekItemView) weekItemView)
                                .setType(ActivityWeekItemView.ItemType.STEPS);
                    }
                }
            } else {
                // Both flags are reset so a reused cell that was completed earlier shows its
                // number again.
                weekItemView.setIsCompleted(false);
                weekItemView.setIsLastCompleted(false);
            }
            // Runs after all flags are set, since refreshState reads them together.
            weekItemView.refreshState();
        }
    }

    @NonNull
    private View createChildView() {
        final View newChildView;
        // Throws for any type without a case; both current constants have one.
        switch (type) {
            case ACTIVITIES: {
                newChildView = new ActivityWeekItemView(getContext());
                break;
            }
            case SLEEP: {
                newChildView = new RewardImageView(getContext());
                break;
            }
            default: {
                throw new IllegalArgumentException("Wrong WeekView type");
            }
        }
        // Zero width with weight 1 splits the strip's width equally among cells; 1-pixel start and
        // end margins separate neighbors.
        final LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lp.setMarginStart(1);
        lp.setMarginEnd(1);
        newChildView.setLayoutParams(lp);
        return newChildView;
    }

    @Nullable
    private Earnings findEarningsForSlot(final int slot) {
        // Returns the first match in list order; null entries and entries without a slot are
        // skipped, and no match returns null.
        for (final Earnings earning : earnings) {
            if (earning != null
                    && earning.getSlot() != null
                    && ((earning.getSlot() - 1) == slot)) {
                return earning;
            }
        }
        return null;
    }

    /**
     * True when the slot has an earning and no later list entry has a higher slot. The scan starts
     * at the first list index, so the slot's entry may sit at any position. E.g. slots [1,
     * 2, 3] give true only for index 2.
     */
    private boolean isLastCompletedSlot(final int slot) {
        final boolean completed;
        boolean rewardFound = false;
        // Once the slot's entry is found, any later entry with a higher slot ends the scan: slots
        // [1, 3] give false for cell index 0, since 3 - 1 = 2 > 0.
        for (int i = 0; i < earnings.size(); i++) {
            final Earnings earning = earnings.get(i);
            if (earning != null) {
                if (!rewardFound) {
                    if (earning.getSlot() != null &&
                            (earning.getSlot() - 1) == slot) {
                        rewardFound = true;
                    }
                } else if (earning.getSlot() != null &&
                        (earning.getSlot() - 1) > slot) {
                    //current completed slot is not last
                    completed = false;
                    return completed;
                }
            }
        }
        // False when no entry has this slot; true when one was found and no higher slot followed
        // it.
        completed = rewardFound;
        return completed;
    }

    public void addChildViews() {
        for (int i = 0; i < totalCount; i++) {
            addView(createChildView());
        }
    }

    public void initView() {
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {
        super.onLayout(changed, l, t, r, b);
        layoutLeft = l;
        layoutRight = r;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Other state types go to LinearLayout unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Restores fields only; cells are rebuilt from them on the next setData.
        totalCount = savedState.totalCount;
        type = savedState.type;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable parcelable = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(parcelable);
        savedState.totalCount = totalCount;
        savedState.type = type;
        return savedState;
    }

    /**
     * Refreshes at once with the current count and type; the list is kept by reference, so later
     * changes to it show on the next refresh.
     */
    public void setData(@NonNull final List<Earnings> earnings) {
        this.earnings = earnings;
        refreshChildren();
    }

    public void setTotalCount(final int totalCount) {
        this.totalCount = totalCount;
        // Invalidation alone doesn't add or remove cells; that waits for refreshChildren.
        invalidate();
    }

    /**
     * Takes effect on the next setData. Existing cells are recreated if their class does not
     * match the type.
     */
    public void setType(@NonNull final ViewType type) {
        this.type = type;
        invalidate();
    }

    public enum ViewType {
        ACTIVITIES,
        SLEEP,
    }

    private static class SavedState extends BaseSavedState {

        /**
         * Lets the framework rebuild this state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };

        int totalCount;
        ViewType type;

        SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the order writeToParcel writes: superstate, count, then type.
         */
        private SavedState(final Parcel in) {
            super(in);
            totalCount = in.readInt();
            type = (ViewType) in.readSerializable();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(totalCount);
            out.writeSerializable(type);
        }
    }

}
