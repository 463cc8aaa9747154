/*
 * Row model whose click runs navigationAction with the row's Context.
 */
package com.ralnoto.tracker.shared.features.challenge.section

import android.content.Context
import sections.model.SectionItem

class NavigationSectionItemUiModel(private val link:String, val navigationAction: (Context)->Unit) : SectionItem
