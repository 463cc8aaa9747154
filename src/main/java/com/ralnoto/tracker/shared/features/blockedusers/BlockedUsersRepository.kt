/*
 * Blocked-user and unfriend operations backed by the user and complaint services. Each public
 * method first fetches the current user model and builds its network call from it. Unfriend passes
 * the id straight through. Block unfriends and then posts the full blocked list with the target
 * appended, and unblock posts the list without the target. The read path turns the stored blocked
 * ids into sorted display models. Reads run on the IO scheduler, and block-list writes run on the
 * single scheduler.
 */
package com.ralnoto.tracker.shared.features.blockedusers

import app.domain.model.DomainModelCollection
import api.service.UserService
import com.ralnoto.tracker.shared.features.block.model.BlockedUserDomainModel
import com.ralnoto.tracker.shared.features.block.model.BlockedUserPlaceholder
import com.ralnoto.tracker.shared.features.block.repository.BlockUserRepository
import com.ralnoto.tracker.shared.network.features.complaint.ComplaintService
import com.ralnoto.tracker.shared.network.features.complaint.models.BlockUserEntityModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import androidx.annotation.VisibleForTesting

class BlockedUsersRepository constructor(
    private val complaintDataSource: ComplaintService,
    private val userDataSource: UserService
) : BlockUserRepository {
    override fun unfriendUser(unfriendUserId: String): Completable {
        return userDataSource.fetchUser(true)
            .flatMapCompletable {
                unfriendUserFlow(it, unfriendUserId)
            }
            .subscribeOn(Schedulers.io())
    }

    override fun getBlockedUsers(): Single<DomainModelCollection> {
        return userDataSource.fetchUser(true)
            .flatMap(::fetchBlockedUserIds)
            .map(Companion::toBlockedUserModels)
            .map { it.toDomainModelCollection() }
            .subscribeOn(Schedulers.io())
    }

    override fun blockUser(blockUserId: String): Completable {
        return userDataSource.fetchUser(true)
            .flatMapCompletable { model ->
                blockUserFlow(model, blockUserId)
            }
            // A single thread keeps block requests sequential, so they cannot race
            .subscribeOn(Schedulers.single())
    }

    override fun unblockUser(unblockUserId: String): Completable {
        return userDataSource.fetchUser(true)
            .flatMapCompletable { model: UserModel ->
                unblockUserFlow(model, unblockUserId)
            }
            // A single thread keeps unblock requests sequential, so they cannot race
            .subscribeOn(Schedulers.single())
    }

    /**
     * andThen subscribes to blockUsers only after the unfriend call completes, so an unfriend
     * error stops the block list from being posted.
     */
    private fun blockUserFlow(userModel: UserModel, blockUserId: String) = complaintDataSource.unfriendUser(
        userModel = userModel,
        unfriendUserId = blockUserId
    ).andThen(
        complaintDataSource.blockUsers(
            userModel = userModel,
            blockList = buildNewBlockedUsersList(
                userId = blockUserId,
                originalBlockedList = userModel.blocked ?: emptyList(),
                blockOperation = true
            )
        )
    )

    /**
     * Posts the full remaining list rather than a single removal.
     */
    private fun unblockUserFlow(userModel: UserModel, unblockUserId: String) = complaintDataSource.blockUsers(
        userModel = userModel,
        blockList = buildNewBlockedUsersList(
            userId = unblockUserId,
            originalBlockedList = userModel.blocked ?: emptyList(),
            blockOperation = false
        )
    )

    private fun unfriendUserFlow(userModel: UserModel, unfriendUserId: String) = complaintDataSource.unfriendUser(
        userModel = userModel,
        unfriendUserId = unfriendUserId
    )

    private fun fetchBlockedUserIds(userModel: UserModel): Single<List<UserModel>> {
        // Entries without an id are skipped, and a missing blocked list gives an empty id list.
        val blockUserIds = userModel.blocked?.mapNotNull { it.id } ?: listOf()
        return userDataSource.fetchUsers(blockUserIds)
    }

    /**
     * Copies the current list without the target, without null ids and without entries whose kind
     * is not "user", then appends the target only when blocking. Example: original [A, B, C with
     * kind "page"] and userId B gives [A, B] when blocking and [A] when unblocking. Blocking B
     * twice still yields one B entry.
     */
    @VisibleForTesting
    fun buildNewBlockedUsersList(userId: String, originalBlockedList: List<UserModel>, blockOperation: Boolean): List<BlockUserEntityModel> {
        val blockUsersList = mutableListOf<BlockUserEntityModel>()
        originalBlockedList.forEach {
            val blockedUserId = it.id
            if (blockedUserId == null || blockedUserId == userId || it.kind != "user")
              return@forEach

            blockUsersList.add(BlockUserEntityModel(blockedUserId))
        }

        return if (blockOperation) blockUsersList + BlockUserEntityModel(userId)
        else blockUsersList
    }

    companion object {

        private fun toBlockedUserModels(usersList: List<UserModel>): List<BlockedUserDomainModel> {
            // The avatar is the href of the first image format of the first profile medium, and it
            // is null when any step is missing. Users without an id are dropped, and sortedBy puts
            // null names first.
            return usersList.mapNotNull { userModel ->
                val avatar = userModel.media
                    ?.find { it?.type == MediumType.PROFILE_TYPE.typeName }
                    ?.formats
                    ?.find { it?.type == FormatType.IMAGE_TYPE.typeName }
                    ?.href

                userModel.id?.let { BlockedUserDomainModel(it, avatar, userModel.name?.displayName) }
            }.sortedBy { it.name }
        }

        /**
         * The placeholder is always the first element, ahead of the sorted users, and is present
         * even when no users are blocked.
         */
        private fun List<BlockedUserDomainModel>.toDomainModelCollection() =
            DomainModelCollection(BlockedUserPlaceholder(), *this.toTypedArray())
    }
}
