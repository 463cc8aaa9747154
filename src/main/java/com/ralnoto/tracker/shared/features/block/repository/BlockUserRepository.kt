/*
 * Contract for blocking, unblocking and unfriending a user by id, each returning a Completable,
 * and for loading all blocked users as one DomainModelCollection.
 */
package com.ralnoto.tracker.shared.features.block.repository

import app.domain.model.DomainModelCollection
import io.reactivex.Completable
import io.reactivex.Single

interface BlockUserRepository {
    fun blockUser(userId: String): Completable
    fun unblockUser(userId: String): Completable
    fun unfriendUser(userId: String): Completable

    fun getBlockedUsers(): Single<DomainModelCollection>
}
