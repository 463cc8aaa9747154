/*
 * Declares a factory that turns a DialogRequest into a DialogFragment; each sealed request subtype
 * carries a user id plus the id of one item.
 */
package com.ralnoto.tracker.legacy

import androidx.fragment.app.DialogFragment

interface DialogFactory {
    fun createDialog(request: DialogRequest): DialogFragment


    sealed class DialogRequest {

        class MoveDialogRequest(val userId: String, val moveId: String) : DialogRequest()

        class ChallengeDialogRequest(val userId: String, val challengeId: String) :
            DialogRequest()

        class CommentDialogRequest(val userId: String, val commentId: String) : DialogRequest()
    }
}
