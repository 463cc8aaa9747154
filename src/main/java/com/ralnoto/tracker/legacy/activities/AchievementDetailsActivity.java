package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;

import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;

/**
 * An earned achievement with its comments: the comments screen opened on the achievement, either
 * by its self link or by its id. The flag puts the focus on the comment input.
 */
public class AchievementDetailsActivity extends CommentsActivity {

    public static void start(Context context, String achievementHref, String userId, boolean focusInput) {
        Intent intent = CommentsActivity.newPostIntent(context, achievementHref, userId, focusInput);
        intent.setClass(context, AchievementDetailsActivity.class);
        context.startActivity(intent);
    }

    public static Intent createAchievementIntent(Context context, String achievementId, String userId, boolean focusInput) {
        Intent intent = CommentsActivity.newObjectIntent(context, achievementId, ObjectKind.ACHIEVEMENT.getKind(), null, userId, focusInput);
        intent.setClass(context, AchievementDetailsActivity.class);
        return intent;
    }
}
