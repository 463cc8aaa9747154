/*
 * One active goal row: optional thumbnail and title, current-to-target progress range, and a link.
 */
package com.ralnoto.tracker.shared.features.goals.section.model

import android.util.Range

data class ActiveGoalDomainModel(
        val imageUri: String?,
        val title: String?,
        val progress: Range<Int>,
        val link: String
) : GoalListItem
