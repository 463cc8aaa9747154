/*
 * Marker item with no data, standing for the empty sessions state.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui.models

import sections.model.SectionItem

internal class ProgramEmptyUiModel : SectionItem
