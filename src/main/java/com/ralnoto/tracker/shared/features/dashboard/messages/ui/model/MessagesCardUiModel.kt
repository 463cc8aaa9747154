/*
 * Checkable card holding a list of messages; checking or unchecking it sets whether the card is
 * visible.
 */
package com.ralnoto.tracker.shared.features.dashboard.messages.ui.model

import sections.model.CheckableItem

data class MessagesCardUiModel(val messages: List<MessageUiModel>) : CheckableItem {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it, and a copy starts hidden.
     */
    var isVisible = false
        private set

    override fun setChecked(checked: Boolean) {
        isVisible = checked
    }
}
