package com.ralnoto.tracker.shared.features.healthscore.details.greeting

import sections.model.SectionItem

/**
 * The greeting line at the top of the health score details, with the user's name and score label
 * already filled in.
 */
data class HsDetailsGreetingUiModel(val greeting: String) : SectionItem
