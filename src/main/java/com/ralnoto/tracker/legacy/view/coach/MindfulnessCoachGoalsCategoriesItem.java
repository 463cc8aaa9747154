/*
 * Binds the coach goals category item to Category.MINDFULNESS, so the inherited request loads and
 * shows the count of its coach messages.
 */
package com.ralnoto.tracker.legacy.view.coach;

import android.content.Context;
import android.util.AttributeSet;

import com.ralnoto.tracker.legacy.model.beans.coach.Category;

public class MindfulnessCoachGoalsCategoriesItem extends com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem {
    public MindfulnessCoachGoalsCategoriesItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Category getGoalsCategory() {
        return Category.MINDFULNESS;
    }
}
