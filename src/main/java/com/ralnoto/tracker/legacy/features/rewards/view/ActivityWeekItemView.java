/*
 * A week cell whose completed-state icon comes from its ItemType, which defaults to STEPS. setType
 * only stores the type. The drawable is loaded only when the parent's refreshState reaches a
 * completed branch and calls updateIcon, so a type change shows after the next refresh.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.DrawableIds;

public class ActivityWeekItemView extends WeekItemView {

    public ItemType itemType = ItemType.STEPS;

    public ActivityWeekItemView(@NonNull final Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        setWillNotDraw(false);
    }

    @Override
    protected void updateIcon() {
        iconView.setImageResource(itemType.drawableRes);
    }

    /**
     * Overloads the parent's setType, which takes a WeekRewardProgressView.ViewType; this one
     * picks the icon drawable.
     */
    public void setType(@NonNull final ItemType type) {
        this.itemType = type;
    }

    public enum ItemType {
        STEPS(DrawableIds.STEPS_ICON),
        ACTIVITIES(DrawableIds.ACTIVITIES_ICON);

        @DrawableRes
        public int drawableRes;

        ItemType(@DrawableRes final int resId) {
            drawableRes = resId;
        }

    }

}
