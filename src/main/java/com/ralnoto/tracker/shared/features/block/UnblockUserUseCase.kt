/*
 * Unblocks a user, then posts the legacy refresh event. doOnComplete runs before observeOn, so the
 * event fires on the repository's completion thread and never after an error. The caller observes
 * on the Android main thread.
 */
package com.ralnoto.tracker.shared.features.block

import com.ralnoto.tracker.legacy.utils.DataSources
import com.ralnoto.tracker.shared.features.block.repository.BlockUserRepository
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers

class UnblockUserUseCase(private val blockUserRepository: BlockUserRepository) {
    operator fun invoke(userId: String): Completable {
        return blockUserRepository.unblockUser(userId)
            .doOnComplete { refreshLegacyScreens() }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun refreshLegacyScreens() {
        DataSources.postRefreshEvent()
    }
}
