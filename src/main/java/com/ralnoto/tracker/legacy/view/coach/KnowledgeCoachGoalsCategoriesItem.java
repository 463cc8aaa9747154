/*
 * Binds the coach goals category item to Category.KNOWLEDGE_QUIZ, so the inherited request loads
 * and shows the count of coach messages for that category.
 */
package com.ralnoto.tracker.legacy.view.coach;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.coach.Category;

public class KnowledgeCoachGoalsCategoriesItem extends com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem {
    public KnowledgeCoachGoalsCategoriesItem(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @NonNull
    public Category getGoalsCategory() {
        return Category.KNOWLEDGE_QUIZ;
    }
}
