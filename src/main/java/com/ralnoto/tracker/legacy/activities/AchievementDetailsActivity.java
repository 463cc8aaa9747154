package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;

/**
 * An earned achievement with its comments: the comments screen opened on the achievement, either
 * by its self link (whose last segment is its id) or by its id. The flag puts the focus on the
 * comment input.
 */
public class AchievementDetailsActivity extends CommentsActivity {

    public static void start(Context context, String achievementHref, String userId, boolean focusInput) {
        context.startActivity(createAchievementIntent(context, Uri.parse(achievementHref).getLastPathSegment(), userId, focusInput));
    }

    public static Intent createAchievementIntent(Context context, String achievementId, String userId, boolean focusInput) {
        Intent intent = CommentsActivity.newObjectIntent(context, achievementId, ObjectKind.ACHIEVEMENT.getKind(), null, userId, focusInput);
        intent.setClass(context, AchievementDetailsActivity.class);
        return intent;
    }
}
