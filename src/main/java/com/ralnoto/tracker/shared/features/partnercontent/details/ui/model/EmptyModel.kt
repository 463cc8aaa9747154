/*
 * Carries no data and only stands for a list position as a SectionItem.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui.model

import sections.model.SectionItem

internal class EmptyModel : SectionItem
