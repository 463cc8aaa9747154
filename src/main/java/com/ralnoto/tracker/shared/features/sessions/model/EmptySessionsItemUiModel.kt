/*
 * Describes the placeholder row shown when a sessions section has no items. Its link opens the
 * programs list filtered to upcoming or past programs, chosen by leadsToUpcomingPrograms.
 */
package com.ralnoto.tracker.shared.features.sessions.model

import android.app.Activity
import sections.model.SectionItem
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity
import com.ralnoto.tracker.shared.features.programs.programsList.ui.model.ProgramStatusSelectorUiModel

data class EmptySessionsItemUiModel(
    val text: String,
    val linkTitle: String,
    val leadsToUpcomingPrograms: Boolean
) : SectionItem {

    fun showPrograms(activity: Activity) {
        // True picks UPCOMING and false picks PAST, so only these two statuses can be reached from
        // here.
        val status = if (leadsToUpcomingPrograms) {
            ProgramStatusSelectorUiModel.ProgramStatus.UPCOMING
        } else {
            ProgramStatusSelectorUiModel.ProgramStatus.PAST
        }
        ProgramsListActivity.start(activity, status)
    }
}
