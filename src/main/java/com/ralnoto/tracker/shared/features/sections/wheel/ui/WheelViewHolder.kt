/*
 * Holds an inflated unlocked-wheel row and forwards binding to its WheelLayoutView, sending sector
 * clicks to the model's navigateToSector and inner-circle clicks to opening HsDetailsActivity from
 * the given activity.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import app.theme.ThemeManager
import com.ralnoto.tracker.shared.common.ui.Action
import com.ralnoto.tracker.shared.features.hsDetails.ui.HsDetailsActivity
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelScreenUiModel

class WheelViewHolder(view: View) : RecyclerView.ViewHolder(view), Action {
	/**
	 * Looked up once at construction, so the inflated layout must contain this id.
	 */
	private val wheelLayoutView: WheelLayoutView = view.findViewById(R.id.wheelLayoutView)


	fun bind(activity: Activity, wheelUiModel: WheelScreenUiModel, brandManager: ThemeManager) {
		wheelLayoutView.bind(
			brandManager = brandManager,
			wheelUiModel = wheelUiModel,
			onSectorClickListener = { clickedWheelSector -> wheelUiModel.navigateToSector(clickedWheelSector) },
			onInnerCircleClickListener = { HsDetailsActivity.start(activity) }
		)
	}

	companion object {
		/**
		 * Inflates without attaching to the parent, leaving attachment to the RecyclerView.
		 */
		fun create(parent: ViewGroup): WheelViewHolder =
			LayoutInflater.from(parent.context).inflate(R.layout.wheel_unlocked_item_layout, parent, false)
				.let(::WheelViewHolder)
	}
}
