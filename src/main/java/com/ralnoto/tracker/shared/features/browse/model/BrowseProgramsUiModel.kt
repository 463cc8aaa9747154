/*
 * A titled section item whose action opens the programs list screen from the given activity.
 */
package com.ralnoto.tracker.shared.features.browse.model

import android.app.Activity
import sections.model.SectionItem
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity

data class BrowseProgramsUiModel(
    val title: String
) : SectionItem {

    fun openProgramsList(activity: Activity) {
        ProgramsListActivity.start(activity)
    }
}
