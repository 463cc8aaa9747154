/*
 * A menu command that unfriends one user by running UnfriendUserUseCase against the given
 * repository. The label and the success and error texts are passed to MenuCommand.
 */
package com.ralnoto.tracker.shared.features.block.dialog

import com.ralnoto.tracker.shared.common.ui.dialog.menu.MenuCommand
import com.ralnoto.tracker.shared.features.block.UnfriendUserUseCase
import com.ralnoto.tracker.shared.features.block.repository.BlockUserRepository

import io.reactivex.Single

class BlockUserAction(
    private val blockUserRepository: BlockUserRepository,
    private val userId: String,
    label: String,
    successTitle: String,
    successMessage: String,
    errorTitle: String
) : MenuCommand(label, successTitle, successMessage, errorTitle) {

    /**
     * A new use case is built on every call, and its Single is returned unchanged for the caller
     * to subscribe to.
     */
    override fun execute(): Single<Boolean> {
        val unfriendUserUseCase = UnfriendUserUseCase(blockUserRepository)
        return unfriendUserUseCase(userId)
    }
}
