/*
 * Row data for a subcategory summary; a null scoreLevel leaves the title and feedback unbound, and
 * an empty linkText hides the link.
 */
package com.ralnoto.tracker.shared.features.subscore.ui

import androidx.annotation.DrawableRes
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import sections.model.SectionItem

data class SubcategorySummaryUiModel(
    @DrawableRes val iconResId: Int,
    val title: String,
    val scoreLevel: String?,
    val feedback: String?,
    val linkText: String,
    val category: Category
) : SectionItem
