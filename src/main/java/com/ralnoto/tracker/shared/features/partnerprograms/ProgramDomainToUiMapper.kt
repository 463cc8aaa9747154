/*
 * Turns domain models for the partner programs section into list items, choosing the item by the
 * model's runtime type. Header markers become a TitleItem with a localized section title. Program
 * collections map each program through ProgramUiMapper, and session lists go through a newly
 * created ProgramSessionUiMapper. The session state models become either an empty state item or a
 * browse prompt. Any other model yields null, which lets callers skip types this mapper does not
 * handle.
 */
package com.ralnoto.tracker.shared.features.partnerprograms

import android.content.Context

import com.mitefen.R
import app.domain.model.DomainModel
import sections.model.SectionItem
import sections.model.TitleItem

import com.ralnoto.tracker.shared.features.me.ui.MeSectionsMapper
import com.ralnoto.tracker.shared.features.programs.domain.ProgramDomainMarker
import com.ralnoto.tracker.shared.features.programs.domain.ProgramDomainModel
import com.ralnoto.tracker.shared.features.programs.domain.ProgramsDomainModel
import com.ralnoto.tracker.shared.features.browse.adapter.ProgramUiMapper
import com.ralnoto.tracker.shared.features.browse.model.BrowseProgramsUiModel
import com.ralnoto.tracker.shared.features.browse.model.ProgramsCollectionUiModel
import com.ralnoto.tracker.shared.features.programs.domain.lists.EmptyProgramsListsDomainModel
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionDetails
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionPreview
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionSnapshot
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionSummary
import com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model.ProgramSessionsDomainModel
import com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.ProgramSessionUiMapper
import com.ralnoto.tracker.shared.features.sessions.model.EmptySessionsItemUiModel
import com.ralnoto.tracker.shared.features.programs.programsList.ui.model.ProgramListItem

/**
 * The context is used only to resolve string resources and is passed on to the program and session
 * mappers.
 */
class ProgramDomainToUiMapper(val context: Context) : MeSectionsMapper {
    override fun map(domainModel: DomainModel): SectionItem? {
        // Branches are tested from top to bottom, so a model matching several types gets the first
        // match. ProgramSessionDetails yields an empty state item with the new events text, a
        // browse action label and a true flag. ProgramSessionPreview yields the no new events
        // text, a past events label and false. ProgramSessionSummary yields only a browse prompt,
        // and EmptyProgramsListsDomainModel yields a default ProgramListItem.
        return when (domainModel) {
            is ProgramDomainMarker -> TitleItem(context.getString(R.string.subscore_partner_programs_section_title))
            is ProgramsDomainModel -> ProgramsCollectionUiModel(domainModel.programs
                .map { ProgramUiMapper.toUiModel(it, context) })
            is ProgramDomainModel -> ProgramUiMapper.toUiModel(domainModel, context)
            is ProgramSessionsDomainModel -> ProgramSessionUiMapper(context).toUiModels(domainModel)
            is ProgramSessionDetails -> EmptySessionsItemUiModel(context.getString(R.string.programs_sessions_new_events),
                context.getString(R.string.programs_sessions_browse_events),
                true)
            is ProgramSessionPreview -> EmptySessionsItemUiModel(context.getString(R.string.programs_sessions_no_new_events),
                context.getString(R.string.programs_sessions_see_past_events),
                false)
            is ProgramSessionSummary -> BrowseProgramsUiModel(context.getString(R.string.programs_sessions_browse_events))
            is EmptyProgramsListsDomainModel -> ProgramListItem()
            is ProgramSessionSnapshot -> TitleItem(context.getString(R.string.programs_sessions_section_title))
            else -> null
        }
    }
}
