/*
 * Loads the blocked users from the repository as one DomainModelCollection. The result or error is
 * delivered on the Android main thread, and nothing is cached or refreshed here.
 */
package com.ralnoto.tracker.shared.features.block

import com.ralnoto.tracker.shared.features.block.repository.BlockUserRepository
import app.domain.model.DomainModelCollection
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class GetBlockedUsersUseCase(private val blockUserRepository: BlockUserRepository) {
    operator fun invoke(): Single<DomainModelCollection> {
        return blockUserRepository.getBlockedUsers()
            .observeOn(AndroidSchedulers.mainThread())
    }
}
