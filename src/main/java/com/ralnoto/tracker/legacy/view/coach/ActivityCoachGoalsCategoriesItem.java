/*
 * Coach goals category item fixed to Category.ACTIVITY; construction passes straight to
 * CoachGoalsCategoriesItem, and getGoalsCategory is the only behaviour it changes.
 */
package com.ralnoto.tracker.legacy.view.coach;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.coach.Category;

public class ActivityCoachGoalsCategoriesItem extends CoachGoalsCategoriesItem {

    public ActivityCoachGoalsCategoriesItem(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Category getGoalsCategory() {
        return Category.ACTIVITY;
    }

}
