/*
 * A menu entry that blocks a user only after a confirmation sheet. createDialog returns a
 * ConfirmationBottomSheet carrying the given title, body and button text. The sheet's inner
 * command runs BlockUserUseCase, which also posts the legacy refresh event. The entry's own
 * execute refuses with an error.
 */
package com.ralnoto.tracker.shared.features.block.dialog

import androidx.fragment.app.DialogFragment
import com.ralnoto.tracker.shared.common.ui.dialog.ConfirmationBottomSheet
import com.ralnoto.tracker.shared.common.ui.dialog.menu.MenuCommand
import com.ralnoto.tracker.shared.features.block.BlockUserUseCase
import com.ralnoto.tracker.shared.features.block.repository.BlockUserRepository
import io.reactivex.Single

class BlockUserDialogItem(
    private val blockUserRepository: BlockUserRepository,
    private val userId: String,
    label: String,
    successTitle: String,
    successMessage: String,
    errorTitle: String,
    private val confirmationTitle: CharSequence,
    private val confirmationBody: CharSequence,
    private val confirmationButtonTitle: String,
) : MenuCommand(
        label = label,
        successTitle = successTitle,
        successMessage = successMessage,
        errorTitle = errorTitle,
    ) {
    /**
     * The inner command reuses this entry's label and result texts, so success and error messages
     * match the menu entry.
     */
    override fun createDialog(): DialogFragment {
        return ConfirmationBottomSheet
            .newInstance(
                title = confirmationTitle,
                message = confirmationBody,
                buttonText = confirmationButtonTitle,
                // Performs the actual block once the user has confirmed
                command =
                    object : MenuCommand(
                        label = label,
                        successTitle = successTitle,
                        successMessage = successMessage,
                        errorTitle = errorTitle,
                    ) {
                        // BlockUserUseCase completes without a value, so toSingle maps completion
                        // to true. A failed block reaches the sheet as an error, never as false.
                        override fun execute(): Single<Boolean> =
                            BlockUserUseCase(blockUserRepository).invoke(userId)
                                .toSingle { true }
                    },
            )
    }

    /**
     * Emits an error instead of blocking, so the block can only run through the sheet's confirmed
     * command.
     */
    override fun execute(): Single<Boolean> {
        return Single.error(Exception("Should show explanation dialog before performing block user action"))
    }
}
