package com.ralnoto.tracker.legacy.features.rewards.points.ui

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Action row for [YearSectionAdapter]. [action] is invoked with the clicked
 * view's Context.
 */
class ActionRow(
	val title: String,
	val icon: Drawable?,
	val action: (context: Context) -> Unit,
) : YearSectionRow
