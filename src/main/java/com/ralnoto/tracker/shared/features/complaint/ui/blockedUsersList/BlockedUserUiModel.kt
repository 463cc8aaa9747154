/*
 * One row of the blocked-users list: a user, their button's title and whether an action is in
 * progress.
 */
package com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList

import android.net.Uri
import sections.model.SectionItem

data class BlockedUserUiModel(
    val id: String,
    val avatar: Uri?,
    val name: String,
    val buttonTitle: String,
    val isInProgress: Boolean = false
) : SectionItem {
    /**
     * Declared outside the constructor, so copy() and equals() ignore it and it must be set again
     * after every copy.
     */
    var onButtonClick: (() -> Unit)? = null
}
