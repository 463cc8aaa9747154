/*
 * Unfriends a user by turning the repository's Completable into a Single of true, then posts the
 * legacy refresh event on that success. Errors skip the event. Delivery moves to the Android main
 * thread only after the event has been posted.
 */
package com.ralnoto.tracker.shared.features.block

import com.ralnoto.tracker.legacy.utils.DataSources
import com.ralnoto.tracker.shared.features.block.repository.BlockUserRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class UnfriendUserUseCase(private val blockUserRepository: BlockUserRepository) {
    operator fun invoke(userId: String): Single<Boolean> {
        return blockUserRepository.unfriendUser(userId)
            .toSingle { true }
            .doOnSuccess { refreshLegacyScreens(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun refreshLegacyScreens(result: Boolean) {
        DataSources.postRefreshEvent()
    }
}
