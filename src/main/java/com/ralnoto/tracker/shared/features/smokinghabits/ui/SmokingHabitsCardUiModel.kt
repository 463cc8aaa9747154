/*
 * Pairs observable card text with an edit action that receives a Context, for one section item.
 */
package com.ralnoto.tracker.shared.features.smokinghabits.ui

import android.content.Context
import androidx.lifecycle.MutableLiveData
import sections.model.SectionItem

class SmokingHabitsCardUiModel(
    val valueLiveData: MutableLiveData<String>,
    val onEditClick: (Context) -> Unit
) : SectionItem
