/*
 * Builds the bottom menu shown for a move, challenge or comment. createDialog picks three entries
 * by request type and passes them to BottomMenuDialogFragment.create. The entries are a complaint
 * entry for the object, a block entry that first asks for confirmation, and a BlockUserAction
 * carrying the unfriend texts. The repositories come from injection run in the constructor. All
 * texts are read from resources, with four helpers filling an object_type token in shared
 * complaint templates.
 */
package com.ralnoto.tracker.shared.features.block.dialog

import android.content.Context
import androidx.fragment.app.DialogFragment
import com.ralnoto.tracker.legacy.DialogFactory
import com.ralnoto.tracker.legacy.DialogFactory.DialogRequest.ChallengeDialogRequest
import com.ralnoto.tracker.legacy.DialogFactory.DialogRequest.CommentDialogRequest
import com.ralnoto.tracker.legacy.DialogFactory.DialogRequest.MoveDialogRequest
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.common.ui.dialog.menu.BottomMenuDialogFragment
import com.ralnoto.tracker.shared.common.ui.dialog.menu.MenuCommand
import com.ralnoto.tracker.shared.common.ui.span.BulletMarginSpan
import com.ralnoto.tracker.shared.features.blockedusers.BlockedUsersRepository
import com.ralnoto.tracker.shared.features.block.repository.ComplaintRepository
import com.ralnoto.tracker.shared.features.block.model.ComplaintObjectType
import com.mitefen.R
import app.di.factory.AppComponent
import javax.inject.Inject

/**
 * Each createDialog call builds fresh entries and texts. Only the context and the two injected
 * repositories are kept between calls.
 */
class BlockReportDialogFactory(private val appContext: Context) : DialogFactory {

    /**
     * Filled by the injection in init. It is shared by the complaint entries of every dialog this
     * factory builds.
     */
    @Inject
    lateinit var complaintRepository: ComplaintRepository

    /**
     * Handed to both the block entry and the BlockUserAction entry for every request type.
     */
    @Inject
    lateinit var blockUserRepository: BlockedUsersRepository

    /**
     * Casts the context to AppComponent and injects this instance, so a Context without that
     * interface fails here with a ClassCastException. The lateinit fields are only readable after
     * this has assigned them; an earlier read throws UninitializedPropertyAccessException.
     */
    init {
        (appContext as AppComponent).injector().injectLegacyStorageScreen(this)
    }

    /**
     * Builds the block confirmation body from four resource strings, each wrapped in an li item
     * inside one ul, in order from first to fourth. The CharSequence returned by
     * BulletMarginSpan.fromHtmlToList becomes the block entry's confirmationBody.
     */
    private fun buildReportText(context: Context): CharSequence {
        val html =
            "<ul>" +
                "<li>${context.getString(R.string.block_confirmation_sheet_bullet_first)}</li>" +
                "<li>${context.getString(R.string.block_confirmation_sheet_bullet_second)}</li>" +
                "<li>${context.getString(R.string.block_confirmation_sheet_bullet_third)}</li>" +
                "<li>${context.getString(R.string.block_confirmation_sheet_bullet_fourth)}</li>" +
                "</ul>"
        return BulletMarginSpan.fromHtmlToList(html)
    }

    /**
     * Maps a request to its menu entries. The complaintRepository parameter shadows the injected
     * field, and createDialog passes that field in. Every branch builds the same three-entry list,
     * differing only in the complaint entry class, the id it reports and the object type used for
     * its texts. The two user entries always target dialogType.userId.
     */
    private fun buildDialogItems(
        dialogType: DialogFactory.DialogRequest,
        complaintRepository: ComplaintRepository,
    ): List<MenuCommand> {
        // Used as an expression with no else, this when only compiles while every DialogRequest
        // subtype has a branch, so a new request type must add one here. Example: a
        // CommentDialogRequest gives ReportCommentAction with commentId and COMMENT texts,
        // followed by the two user entries.
        return when (dialogType) {
            is MoveDialogRequest ->
                listOf(
                    ReportMoveAction(
                        objectId = dialogType.moveId,
                        complaintRepository = complaintRepository,
                        label = getObjectTitle(appContext, ComplaintObjectType.MOVE),
                        successTitle = getSuccessTitle(appContext, ComplaintObjectType.MOVE),
                        successMessage = getSuccessBody(appContext, ComplaintObjectType.MOVE),
                        errorTitle = getErrorTitle(appContext, ComplaintObjectType.MOVE),
                    ),
                    BlockUserDialogItem(
                        blockUserRepository = blockUserRepository,
                        userId = dialogType.userId,
                        label = appContext.getString(R.string.block_report_object_title),
                        successTitle = appContext.getString(R.string.block_report_success_title),
                        successMessage = appContext.getString(R.string.block_report_success_body),
                        errorTitle = appContext.getString(R.string.block_report_error_title),
                        confirmationTitle = appContext.getString(R.string.block_confirmation_sheet_title),
                        confirmationBody = buildReportText(appContext),
                        confirmationButtonTitle = appContext.getString(R.string.block_confirmation_sheet_block_button_title),
                    ),
                    BlockUserAction(
                        blockUserRepository = blockUserRepository,
                        userId = dialogType.userId,
                        label = appContext.getString(R.string.unfriend_report_object_title),
                        successTitle = appContext.getString(R.string.unfriend_report_success_title),
                        successMessage = appContext.getString(R.string.unfriend_report_success_body),
                        errorTitle = appContext.getString(R.string.block_report_error_title),
                    ),
                )

            is ChallengeDialogRequest ->
                listOf(
                    ChallengeComplaintDialogItem(
                        objectId = dialogType.challengeId,
                        complaintRepository = complaintRepository,
                        label = getObjectTitle(appContext, ComplaintObjectType.CHALLENGE),
                        successTitle = getSuccessTitle(appContext, ComplaintObjectType.CHALLENGE),
                        successMessage = getSuccessBody(appContext, ComplaintObjectType.CHALLENGE),
                        errorTitle = getErrorTitle(appContext, ComplaintObjectType.CHALLENGE),
                    ),
                    BlockUserDialogItem(
                        blockUserRepository = blockUserRepository,
                        userId = dialogType.userId,
                        label = appContext.getString(R.string.block_report_object_title),
                        successTitle = appContext.getString(R.string.block_report_success_title),
                        successMessage = appContext.getString(R.string.block_report_success_body),
                        errorTitle = appContext.getString(R.string.block_report_error_title),
                        confirmationTitle = appContext.getString(R.string.block_confirmation_sheet_title),
                        confirmationBody = buildReportText(appContext),
                        confirmationButtonTitle = appContext.getString(R.string.block_confirmation_sheet_block_button_title),
                    ),
                    BlockUserAction(
                        blockUserRepository = blockUserRepository,
                        userId = dialogType.userId,
                        label = appContext.getString(R.string.unfriend_report_object_title),
                        successTitle = appContext.getString(R.string.unfriend_report_success_title),
                        successMessage = appContext.getString(R.string.unfriend_report_success_body),
                        errorTitle = appContext.getString(R.string.block_report_error_title),
                    ),
                )

            is CommentDialogRequest ->
                listOf(
                    ReportCommentAction(
                        objectId = dialogType.commentId,
                        complaintRepository = complaintRepository,
                        label = getObjectTitle(appContext, ComplaintObjectType.COMMENT),
                        successTitle = getSuccessTitle(appContext, ComplaintObjectType.COMMENT),
                        successMessage = getSuccessBody(appContext, ComplaintObjectType.COMMENT),
                        errorTitle = getErrorTitle(appContext, ComplaintObjectType.COMMENT),
                    ),
                    BlockUserDialogItem(
                        blockUserRepository = blockUserRepository,
                        userId = dialogType.userId,
                        label = appContext.getString(R.string.block_report_object_title),
                        successTitle = appContext.getString(R.string.block_report_success_title),
                        successMessage = appContext.getString(R.string.block_report_success_body),
                        errorTitle = appContext.getString(R.string.block_report_error_title),
                        confirmationTitle = appContext.getString(R.string.block_confirmation_sheet_title),
                        confirmationBody = buildReportText(appContext),
                        confirmationButtonTitle = appContext.getString(R.string.block_confirmation_sheet_block_button_title),
                    ),
                    BlockUserAction(
                        blockUserRepository = blockUserRepository,
                        userId = dialogType.userId,
                        label = appContext.getString(R.string.unfriend_report_object_title),
                        successTitle = appContext.getString(R.string.unfriend_report_success_title),
                        successMessage = appContext.getString(R.string.unfriend_report_success_body),
                        errorTitle = appContext.getString(R.string.block_report_error_title),
                    ),
                )
        }
    }

    /**
     * Fills the object_type token of the complaint error title with the type's name from
     * resources. For example, CHALLENGE puts the complaint_object_type_challenge string where the
     * token stands.
     */
    private fun getErrorTitle(
        context: Context,
        type: ComplaintObjectType,
    ): String {
        return TextTemplate.replaceTokens(
            context.getString(R.string.complaint_report_error_title),
            "object_type" to
                when (type) {
                    ComplaintObjectType.MOVE -> context.getString(R.string.complaint_object_type_move)
                    ComplaintObjectType.CHALLENGE -> context.getString(R.string.complaint_object_type_challenge)
                    ComplaintObjectType.COMMENT -> context.getString(R.string.complaint_object_type_comment)
                    // buildDialogItems never passes MEDIUM. This branch keeps the when exhaustive
                    // over the enum, as an expression requires.
                    ComplaintObjectType.MEDIUM -> ""
                },
        )
    }

    /**
     * Gives the label of the complaint entry. The template is read from appContext and the type
     * name from context; every caller passes appContext, so both come from the same Context.
     */
    private fun getObjectTitle(
        context: Context,
        type: ComplaintObjectType,
    ): String {
        return TextTemplate.replaceTokens(
            appContext.getString(R.string.complaint_report_object_title),
            "object_type" to
                when (type) {
                    ComplaintObjectType.MOVE -> context.getString(R.string.complaint_object_type_move)
                    ComplaintObjectType.CHALLENGE -> context.getString(R.string.complaint_object_type_challenge)
                    ComplaintObjectType.COMMENT -> context.getString(R.string.complaint_object_type_comment)
                    // As in the other helpers, MEDIUM is only here to keep the when exhaustive,
                    // since no caller asks for it.
                    ComplaintObjectType.MEDIUM -> ""
                },
        )
    }

    /**
     * Builds the message shown after a complaint is filed, from the success body template, using
     * the same type-name substitution as the other helpers.
     */
    private fun getSuccessBody(
        context: Context,
        type: ComplaintObjectType,
    ): String {
        return TextTemplate.replaceTokens(
            context.getString(R.string.complaint_report_success_body),
            "object_type" to
                when (type) {
                    ComplaintObjectType.MOVE -> context.getString(R.string.complaint_object_type_move)
                    ComplaintObjectType.CHALLENGE -> context.getString(R.string.complaint_object_type_challenge)
                    ComplaintObjectType.COMMENT -> context.getString(R.string.complaint_object_type_comment)
                    ComplaintObjectType.MEDIUM -> ""
                },
        )
    }

    /**
     * Applies the same substitution to the success title template. A constant added to
     * ComplaintObjectType needs a branch in all four helpers.
     */
    private fun getSuccessTitle(
        context: Context,
        type: ComplaintObjectType,
    ): String {
        return TextTemplate.replaceTokens(
            context.getString(R.string.complaint_report_success_title),
            "object_type" to
                when (type) {
                    ComplaintObjectType.MOVE -> context.getString(R.string.complaint_object_type_move)
                    ComplaintObjectType.CHALLENGE -> context.getString(R.string.complaint_object_type_challenge)
                    ComplaintObjectType.COMMENT -> context.getString(R.string.complaint_object_type_comment)
                    ComplaintObjectType.MEDIUM -> ""
                },
        )
    }

    /**
     * Entry point from DialogFactory. It builds the entries for this request and wraps them in a
     * bottom menu, reading every text from resources on each call. It reads the injected
     * complaintRepository, so it must not run before init has assigned it.
     */
    override fun createDialog(dialogType: DialogFactory.DialogRequest): DialogFragment {
        val items = buildDialogItems(dialogType, complaintRepository)
        return BottomMenuDialogFragment.create(items)
    }
}
