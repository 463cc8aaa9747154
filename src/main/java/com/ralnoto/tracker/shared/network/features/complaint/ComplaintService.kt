/*
 * Contract for reporting content, blocking users and removing a leader relation. Each operation
 * returns a Completable that signals only completion or error.
 */
package com.ralnoto.tracker.shared.network.features.complaint

import com.ralnoto.tracker.shared.features.block.model.ComplaintObjectType
import com.ralnoto.tracker.shared.network.features.complaint.models.BlockUserEntityModel
import com.ralnoto.tracker.shared.network.models.UserModel

import io.reactivex.Completable

interface ComplaintService {

    fun sendComplaint(id: String, kind: ComplaintObjectType): Completable

    fun blockUsers(userModel: UserModel, blockList: List<BlockUserEntityModel>): Completable

    fun unfriendUser(userModel: UserModel, unfriendUserId: String): Completable
}
