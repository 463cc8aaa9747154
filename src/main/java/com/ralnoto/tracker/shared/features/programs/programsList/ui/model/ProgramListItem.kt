/*
 * Marker type that lets a program entry sit among section items.
 */
package com.ralnoto.tracker.shared.features.programs.programsList.ui.model

import sections.model.SectionItem

class ProgramListItem : SectionItem
