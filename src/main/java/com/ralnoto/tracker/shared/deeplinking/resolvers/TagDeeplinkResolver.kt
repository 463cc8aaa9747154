package com.ralnoto.tracker.shared.deeplinking.resolvers

import android.content.Context
import android.content.Intent
import api.service.ObjectRepository
import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity
import com.ralnoto.tracker.legacy.model.beans.ObjectKind
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils

/**
 * Opens the entity a tag link points at, by the entity's kind, as tag links in social texts do.
 */
object TagDeeplinkResolver {

    /**
     * Blocks on the lookup. Returns null when the lookup fails, the entity has no id or its kind
     * is not one that opens a screen.
     */
    fun resolveTagIntent(context: Context, tagId: String, tagsDataSource: ObjectRepository): Intent? {
        val entity = try {
            tagsDataSource.fetchObject(tagId).blockingGet()
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            return null
        }
        val entityId = entity.id
        if (entityId.isNullOrEmpty()) {
            return null
        }
        val userId = LegacyDbUtils.getCurrentFenveriaId()
        return when (entity.kind) {
            ObjectKind.ACHIEVEMENT.kind ->
                AchievementDetailsActivity.createAchievementIntent(context, entityId, userId, true)
            ObjectKind.CHALLENGE.kind, ObjectKind.CHALLENGE_PARTICIPANT.kind ->
                CommentsActivity.newObjectIntent(context, entityId, entity.kind, null, userId, false)
            ObjectKind.MOVE.kind -> WorkoutDetailsActivity.newIntent(context, entityId, userId, true)
            else -> null
        }
    }
}
