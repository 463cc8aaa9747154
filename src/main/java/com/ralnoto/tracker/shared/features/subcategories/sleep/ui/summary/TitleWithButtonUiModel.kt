/*
 * Section item pairing a title with a button, described by its label, drawable resource and a
 * click callback taking a Context.
 */
package com.ralnoto.tracker.shared.features.subcategories.sleep.ui.summary

import android.content.Context

import androidx.annotation.DrawableRes

import sections.model.SectionItem

data class TitleWithButtonUiModel(
    val title: String,
    val buttonText: String,
    @DrawableRes val buttonIconResId: Int,
    val onClick: (context: Context) -> Unit,
) : SectionItem
