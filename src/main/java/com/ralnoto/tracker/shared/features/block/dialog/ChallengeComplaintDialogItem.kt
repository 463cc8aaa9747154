/*
 * A menu entry that files a complaint about one challenge. execute builds a ReportComplaintUseCase
 * over the given repository and passes objectId paired with CHALLENGE. A completed report emits
 * true on the main thread, and a failed one emits an error.
 */
package com.ralnoto.tracker.shared.features.block.dialog

import com.ralnoto.tracker.shared.common.ui.dialog.menu.MenuCommand
import com.ralnoto.tracker.shared.features.block.repository.ComplaintRepository
import com.ralnoto.tracker.shared.features.block.ReportComplaintUseCase
import com.ralnoto.tracker.shared.features.block.model.ComplaintObjectType
import io.reactivex.Single

class ChallengeComplaintDialogItem(
    private val objectId: String,
    private val complaintRepository: ComplaintRepository,
    label: String,
    successTitle: String,
    successMessage: String,
    errorTitle: String,
) : MenuCommand(
        label = label,
        successTitle = successTitle,
        successMessage = successMessage,
        errorTitle = errorTitle,
    ) {
    override fun execute(): Single<Boolean> =
        ReportComplaintUseCase(complaintRepository)
            .invoke(objectId to ComplaintObjectType.CHALLENGE)
}
