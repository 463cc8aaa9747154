/*
 * Creates a private circle, gives each invited user access to it, posts the message as a circle
 * comment, then records the invites, uploads invite tags for the challenge and announces
 * completion on the EventBus. The steps are chained with flatMap, so each one starts only after
 * the one before it emits, and nothing runs until observe() is subscribed. The companion holds an
 * in-memory map of invited users per challenge, which the tag step fills and getInvitedUsers
 * reads. If any API call fails, the chain ends with an error and the later steps and the
 * completion event are skipped.
 */
package com.ralnoto.tracker.legacy.sync

import com.ralnoto.tracker.legacy.model.beans.Circle
import com.ralnoto.tracker.legacy.model.beans.Comment
import com.ralnoto.tracker.legacy.model.beans.ObjectKind
import com.ralnoto.tracker.legacy.model.beans.Permission
import com.ralnoto.tracker.legacy.model.beans.Recipient
import com.ralnoto.tracker.legacy.model.beans.Sharing
import com.ralnoto.tracker.legacy.model.beans.Tag
import com.ralnoto.tracker.legacy.model.events.InviteFriendsCompleteEvent
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.utils.DateUtil
import de.greenrobot.event.EventBus
import io.reactivex.Observable

class InviteFriendsAction(private val circleName: String, private val userIds: List<String>, private val messageText: String, private val challengeId: String) : SyncTask<Unit> {

    override fun observe(): Observable<Unit> {
        return postCircleWithInvites()
    }

    /**
     * Builds one tag spec per user id, each an invite on the challenge entity. Specs follow the
     * list order, and a duplicate id yields a duplicate spec.
     */
    private fun createInviteTags(list: List<String>, challengeId: String): List<TagUploadAction.TagSpec> {
        val res = ArrayList<TagUploadAction.TagSpec>()
        for (userId in list) {
            val spec = TagUploadAction.TagSpec()
            spec.setValue(userId)
            spec.setRadioSet(Tag.INVITE)
            spec.setEntityId(challengeId)
            spec.setEntityKind(ObjectKind.CHALLENGE.kind)
            res.add(spec)
        }
        return res
    }

    private fun postCircleWithInvites(): Observable<Unit> {
        // One Sharing value is reused for the circle, every permission and the comment.
        val sharingWithUser = Sharing.Builder().user(true).build()
        val newCircleBuilder = Circle.Builder()
            .name(circleName)
            .relation("manual")
            .sharing(sharingWithUser)
            .isPublic(false)
        val circle = newCircleBuilder.build()
        return ApiService.getInstance().createCircle(circle)
            .flatMap { newCircle ->
                val inviteObservables = ArrayList<Observable<Permission>>()
                // With an empty userIds list, merge of no sources completes at once and toList
                // emits an empty list, so the chain still goes on to the comment.
                for (userId in userIds) {
                    val permission = Permission.DatumBuilder()
                        .recipient(Recipient.RecipientBuilder().id(userId).kind("user").build())
                        .role(Permission.RoleWithCircleAccess.Root.key)
                        .sharing(sharingWithUser)
                        .build()
                    // The permission requests are merged, so they may run concurrently and finish
                    // in any order.
                    inviteObservables.add(ApiService.getInstance().addCirclePermission(newCircle, permission))
                }
                // continue with the circle only after all permissions are posted
                Observable.merge(inviteObservables).toList().toObservable().flatMap { Observable.just(newCircle) }
            }
            .flatMap { newCircle ->
                val comment = Comment.DatumBuilder().time(DateUtil.formatNowUtc()).text(messageText).sharing(sharingWithUser).build()
                // newCircle is the circle that createCircle emitted, passed through unchanged by
                // the permission step.
                ApiService.getInstance().addCircleComment(newCircle!!, comment)
            }
            .flatMap {
                // This record is written before the tag upload runs, so it remains even if the
                // upload fails.
                addInvitedUsers(challengeId, userIds)
                TagUploadAction(createInviteTags(userIds, challengeId)).observe()
            }
            .map { EventBus.getDefault().post(InviteFriendsCompleteEvent(challengeId, ArrayList(userIds), null)) }
    }

    companion object {

        /**
         * Kept only in memory for the life of the process; keys are challenge ids in
         * first-insertion order.
         */
        private val invitedUsersByChallenge: MutableMap<String, MutableSet<String>> = LinkedHashMap()

        @JvmStatic
        fun addInvitedUsers(challengeId: String, userIds: List<String>) {
            var invites: MutableSet<String>? = invitedUsersByChallenge[challengeId]
            if (invites == null) {
                invites = LinkedHashSet()
            }
            invites.addAll(userIds)
            invitedUsersByChallenge[challengeId] = invites
        }

        @JvmStatic
        fun getInvitedUsers(challengeId: String): Set<String>? {
            // Returns null when nothing has been recorded for the challenge; otherwise returns the
            // stored set itself.
            return invitedUsersByChallenge[challengeId]
        }
    }
}
