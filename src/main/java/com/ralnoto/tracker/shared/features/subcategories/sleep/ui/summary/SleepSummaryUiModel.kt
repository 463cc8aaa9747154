/*
 * Sleep summary section item: display text plus a click callback given a Context.
 */
package com.ralnoto.tracker.shared.features.subcategories.sleep.ui.summary

import android.content.Context

import sections.model.SectionItem

data class SleepSummaryUiModel(
    val value: String,
    val onClickAction: (context: Context) -> Unit,
) : SectionItem
