/*
 * Holds a programs list along with an expanded flag.
 */
package com.ralnoto.tracker.shared.features.browse.model

import sections.model.CheckableItem

data class ProgramsCollectionUiModel(
    val programs: List<ProgramUiModel>
) : CheckableItem {

    /**
     * It lives outside the constructor, so equals, hashCode and copy ignore it.
     */
    private var expanded: Boolean = false

    override fun setChecked(checked: Boolean) {
        this.expanded = checked
    }

    fun isExpanded(): Boolean {
        return expanded
    }
}
