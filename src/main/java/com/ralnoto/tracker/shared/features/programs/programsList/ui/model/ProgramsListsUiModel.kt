/*
 * Bundles the upcoming and past program rows, a has-more flag for each list, and the status
 * selector into one state. Every field has a default, so an empty list state needs no arguments.
 */
package com.ralnoto.tracker.shared.features.programs.programsList.ui.model

import sections.model.SectionItem

data class ProgramsListsUiModel(
    val upcomingPrograms: List<SectionItem> = emptyList(),
    val pastPrograms: List<SectionItem> = emptyList(),
    val hasMoreUpcoming: Boolean = false,
    val hasMorePast: Boolean = false,
    val statusSelector: ProgramStatusSelectorUiModel = ProgramStatusSelectorUiModel(),
)
