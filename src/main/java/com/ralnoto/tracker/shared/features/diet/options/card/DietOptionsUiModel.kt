/*
 * Holds the diet text stream and the edit-click action that DietOptionsViewHolder binds to a
 * single card.
 */
package com.ralnoto.tracker.shared.features.diet.options.card

import android.content.Context
import androidx.lifecycle.MutableLiveData
import sections.model.SectionItem

class DietOptionsUiModel(
    val dietLiveData: MutableLiveData<String>,
    val onEditClick: Context.() -> Unit,
) : SectionItem
