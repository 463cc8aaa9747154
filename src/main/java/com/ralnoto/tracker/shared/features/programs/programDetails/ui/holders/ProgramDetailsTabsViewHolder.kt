/*
 * Builds a two-tab selector, upcoming and past, once per holder and reports the chosen session
 * status through a callback. Each tab's tag carries its SessionStatus, and the listener reads it
 * back on selection. All setup happens in init, so the holder has no bind step.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.google.android.material.tabs.TabLayout
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramSessionsStatusSelectorUiModel

internal class ProgramDetailsTabsViewHolder(
    view: View,
    onSessionStatusSelected: (ProgramSessionsStatusSelectorUiModel.SessionStatus) -> Unit,
) : RecyclerView.ViewHolder(view), Action {

    companion object {
        fun create(
            parent: ViewGroup,
            onSessionStatusSelected: (ProgramSessionsStatusSelectorUiModel.SessionStatus) -> Unit,
        ): ProgramDetailsTabsViewHolder {
            return ProgramDetailsTabsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.program_details_tabs, parent, false),
                onSessionStatusSelected,
            )
        }
    }

    init {
        itemView.findViewById<TabLayout>(R.id.program_tabs)
            .apply {
                // Upcoming is added as selected; the listener is registered after both tabs, so
                // this first selection does not call onSessionStatusSelected.
                addTab(
                    newTab()
                        .setText(itemView.context.getString(R.string.programs_tab_upcoming))
                        .setTag(ProgramSessionsStatusSelectorUiModel.SessionStatus.UPCOMING),
                    true,
                )
                addTab(
                    newTab()
                        .setText(itemView.context.getString(R.string.programs_tab_past))
                        .setTag(ProgramSessionsStatusSelectorUiModel.SessionStatus.PAST)
                )
                addOnTabSelectedListener(SessionStatusTabListener(onSessionStatusSelected))
            }
    }

    /**
     * Forwards only new selections; reselecting the current tab or leaving one does nothing, so no
     * repeated callback fires.
     */
    class SessionStatusTabListener(
        private val onSessionStatusSelected: (ProgramSessionsStatusSelectorUiModel.SessionStatus) -> Unit,
    ) : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
            //NO-OP
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            //NO-OP
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            (tab.tag as? ProgramSessionsStatusSelectorUiModel.SessionStatus)?.let {
                onSessionStatusSelected(it)
            }
        }
    }
}
