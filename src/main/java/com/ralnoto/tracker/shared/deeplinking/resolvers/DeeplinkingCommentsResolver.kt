package com.ralnoto.tracker.shared.deeplinking.resolvers

import android.content.Context
import android.content.Intent
import api.service.ObjectService
import app.network.paging.findLinkHref
import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity
import com.ralnoto.tracker.legacy.model.beans.ObjectKind
import com.ralnoto.tracker.legacy.social.SocialHelper
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils

/**
 * Opens the object a comment link points at, by the object's kind, as social notifications do.
 */
object DeeplinkingCommentsResolver {

    /**
     * Blocks on the lookup, so the caller runs it off the main thread. A failed lookup throws and
     * the caller's fallback applies.
     */
    fun getCommentIntent(context: Context, commentId: String, commentsDataSource: ObjectService): Intent {
        val target = commentsDataSource.fetchObject(commentId).blockingGet()
        val userId = LegacyDbUtils.getCurrentFenveriaId()
        return when (target.kind) {
            ObjectKind.ACHIEVEMENT.kind ->
                AchievementDetailsActivity.createAchievementIntent(context, target.id, userId, true)
            ObjectKind.CHALLENGE.kind -> SocialHelper.challengeDiscussionIntent(context, target.id)
            ObjectKind.CHALLENGE_PARTICIPANT.kind -> SocialHelper.challengeDiscussionIntentAlt(context, target.id)
            ObjectKind.POST.kind ->
                CommentsActivity.newPostIntent(context, target.links?.findLinkHref("self"), userId, false)
            else -> WorkoutDetailsActivity.newIntent(context, target.id, userId, true)
        }
    }
}
