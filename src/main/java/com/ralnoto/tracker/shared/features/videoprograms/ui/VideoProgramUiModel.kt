/*
 * Display model for one program page; number is required text.
 */
package com.ralnoto.tracker.shared.features.videoprograms.ui

import android.net.Uri
import sections.model.SectionItem

data class VideoProgramUiModel(
        val title: String?,
        val body: String?,
        val number: String,
        val image: Uri?
) : SectionItem
