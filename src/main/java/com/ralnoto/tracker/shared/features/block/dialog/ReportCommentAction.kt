/*
 * A menu command that files a complaint about one comment through ReportComplaintUseCase. The
 * label and the success and error texts are handed to MenuCommand.
 */
package com.ralnoto.tracker.shared.features.block.dialog

import com.ralnoto.tracker.shared.common.ui.dialog.menu.MenuCommand
import com.ralnoto.tracker.shared.features.block.repository.ComplaintRepository
import com.ralnoto.tracker.shared.features.block.ReportComplaintUseCase
import com.ralnoto.tracker.shared.features.block.model.ComplaintObjectType

import io.reactivex.Single

class ReportCommentAction(
    private val objectId: String,
    private val complaintRepository: ComplaintRepository,
    label: String,
    successTitle: String,
    successMessage: String,
    errorTitle: String
) : MenuCommand(label, successTitle, successMessage, errorTitle) {

    /**
     * The id is paired with ComplaintObjectType.COMMENT so the use case knows what kind of object
     * is reported. A new use case is built on every call.
     */
    override fun execute(): Single<Boolean> {
        val reportComplaintUseCase = ReportComplaintUseCase(complaintRepository)
        return reportComplaintUseCase(objectId to ComplaintObjectType.COMMENT)
    }
}
