/*
 * Implements the complaint operations by following links. Each call finds a link by rel in a
 * model, turns it into a relative URL and passes it to ComplaintRetrofitService. Reporting chains
 * three requests: the API root, then the current user, then the complaint post. Blocking posts
 * directly to the user's self link. Unfriending looks up the leader relation for an id and then
 * deletes it.
 */
package com.ralnoto.tracker.shared.network.features.complaint

import app.network.paging.findLinkHref
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.block.model.ComplaintObjectType
import com.ralnoto.tracker.shared.network.features.complaint.models.BlockUserEntityModel
import com.ralnoto.tracker.shared.network.features.complaint.models.BlockedUsersListRequestBodyModel
import com.ralnoto.tracker.shared.network.features.complaint.models.ComplaintEntityModel
import com.ralnoto.tracker.shared.network.features.complaint.models.ComplaintRequestBodyModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.models.UserRelationModel

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.SingleSource

import java.lang.Exception

class ComplaintServiceImpl : ComplaintService {

    /**
     * Created from RetrofitClientManager's Retrofit on first access and reused afterwards; the
     * default lazy mode synchronizes that creation.
     */
    private val complaintService: ComplaintRetrofitService by lazy {
        RetrofitClientManager.getRetrofit().create(ComplaintRetrofitService::class.java)
    }

    /**
     * The when is an exhaustive expression with no else, so a new ComplaintObjectType constant
     * will not compile until it is mapped here.
     */
    private fun kindToString(kind: ComplaintObjectType): String {
        return when (kind) {
            ComplaintObjectType.MOVE -> "move"
            ComplaintObjectType.CHALLENGE -> "challenge"
            ComplaintObjectType.COMMENT -> "comment"
            ComplaintObjectType.MEDIUM -> "medium"
        }
    }

    private fun fetchUser(rootModel: RootModel): SingleSource<UserModel> =
            RetrofitClientManager.getLegacyComponent().generalRetrofitService.getUser(LinkUrl.toRelativeUrl(rootModel.links?.let {
                    it.findLinkHref("http://fenveria.com/rels#user") }))

    /**
     * The outer instance is passed in explicitly for the lambda in sendComplaint. For example, a
     * COMMENT with id abc is posted as an entity with id abc and kind comment.
     */
    private fun postComplaintForUser(complaintService: ComplaintServiceImpl, id: String, kind: ComplaintObjectType, it: UserModel): CompletableSource =
            complaintService.complaintService.postComplaint(
                    LinkUrl.toRelativeUrl(it.links?.let { links -> links.findLinkHref("http://fenveria.com/rels#complaints") }),
                    ComplaintRequestBodyModel(
                            entity = ComplaintEntityModel(id = id, kind = complaintService.kindToString(kind))
                    )
            )

    // Resolves the current user from the API root, then posts the complaint to that user's complaints link.
    override fun sendComplaint(id: String, kind: ComplaintObjectType): Completable {
        // Each step waits for the previous one, so a failed root or user request ends the chain
        // with that error and posts nothing.
        return RetrofitClientManager.getLegacyComponent().rootService.getRoot(2)
                .flatMap(this::fetchUser)
                .flatMapCompletable { postComplaintForUser(this@ComplaintServiceImpl, id, kind, it) }
    }

    /**
     * The whole list goes in a single body, and an empty list is still posted.
     */
    override fun blockUsers(userModel: UserModel, blockList: List<BlockUserEntityModel>): Completable  {
        return complaintService.postBlockedUsersList(
                LinkUrl.toRelativeUrl(userModel.links?.let { it.findLinkHref("self") }),
                BlockedUsersListRequestBodyModel(blocked = blockList))
    }

    override fun unfriendUser(userModel: UserModel, unfriendUserId: String): Completable {
        // Filters the leaders link by leaderIds set to the given id; deleteFriendship's
        // Completable becomes the result.
        return complaintService.getUserLeaders(
                LinkUrl.toRelativeUrl(userModel.links?.let { it.findLinkHref("http://fenveria.com/rels#leaders") }),
                hashMapOf("leaderIds" to unfriendUserId))
                .flatMapCompletable(this::deleteFriendship)
    }

    // Deletes the first matching leader relation; logs and completes if there is none.
    private fun deleteFriendship(userLeadersList: CollectionModel<UserRelationModel>): Completable {
        // Stays null when data is empty, and the check below then reports the case instead of
        // failing the chain.
        var unfriendAction: Completable? = null

        if (userLeadersList.data.firstOrNull() != null) {
            val leaderRelation = userLeadersList.data.firstOrNull()
            // Only the first relation is deleted; any later entries are ignored.
            unfriendAction = complaintService.deleteRelation(
                    LinkUrl.toRelativeUrl(leaderRelation?.links?.let { it.findLinkHref("http://fenveria.com/rels#relation") }))
        }

        if (unfriendAction == null) {
            ErrorReporter.logException(Exception("Friendship relation does not exist"))
            unfriendAction = Completable.complete()
        }

        return unfriendAction
    }
}
