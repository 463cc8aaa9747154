/*
 * Binds four point categories, lifestyle, body, mind and coach, each to a progress view and a text
 * view found under the root. bindClickListeners sends taps on either view of a category to that
 * category's details screen, and applyTextColors restyles the text views. The update methods push
 * one progress number into both views of a category. The goals flag changes how body, coach and
 * mind text looks, while lifestyle ignores it.
 */
package com.ralnoto.tracker.legacy.features.rewards.points

import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.ralnoto.tracker.legacy.DrawableIds
import com.ralnoto.tracker.legacy.FeatureConfig
import com.ralnoto.tracker.legacy.StringIds
import com.ralnoto.tracker.legacy.ViewIds
import com.ralnoto.tracker.legacy.features.rewards.details.body.BodyDetailsActivity
import com.ralnoto.tracker.legacy.features.rewards.details.coach.CoachDetailsActivity
import com.ralnoto.tracker.legacy.features.rewards.details.lifestyle.LifestyleDetailsActivity
import com.ralnoto.tracker.legacy.features.rewards.details.mind.MindDetailsActivity
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView
import com.ralnoto.tracker.legacy.utils.StringUtils
import com.ralnoto.tracker.legacy.view.FenveriaTextView

class PointsViewHolder(root: View) {
	/**
	 * All eight views are nullable and every access uses a safe call, so a layout lacking one
	 * simply skips it.
	 */
	private val lifestyleProgress: ProgressView? = root.findViewById(ViewIds.lifestyle_points_progress)
	private val bodyProgress: ProgressView? = root.findViewById(ViewIds.body_points_progress)
	private val mindProgress: ProgressView? = root.findViewById(ViewIds.mind_points_progress)
	private val coachProgress: ProgressView? = root.findViewById(ViewIds.coach_points_progress)
	private val lifestyleValue: FenveriaTextView? = root.findViewById(ViewIds.lifestyle_points_value)
	private val bodyValue: FenveriaTextView? = root.findViewById(ViewIds.body_points_value)
	private val mindValue: FenveriaTextView? = root.findViewById(ViewIds.mind_points_value)
	private val coachValue: FenveriaTextView? = root.findViewById(ViewIds.coach_points_value)

	private fun onLifestyleValueClick(view: View) {
		LifestyleDetailsActivity.start(view.context)
	}

	private fun onLifestyleProgressClick(view: View) {
		LifestyleDetailsActivity.start(view.context)
	}

	private fun onBodyValueClick(view: View) {
		BodyDetailsActivity.start(view.context)
	}

	private fun onBodyProgressClick(view: View) {
		BodyDetailsActivity.start(view.context)
	}

	private fun onMindValueClick(view: View) {
		MindDetailsActivity.start(view.context)
	}

	private fun onMindProgressClick(view: View) {
		MindDetailsActivity.start(view.context)
	}

	private fun onCoachValueClick(view: View) {
		CoachDetailsActivity.start(view.context)
	}

	private fun onCoachProgressClick(view: View) {
		CoachDetailsActivity.start(view.context)
	}

	/**
	 * Text color reaches only the body and coach values, while the drawable tint reaches all four.
	 */
	fun applyTextColors(@ColorInt textColor: Int, @ColorInt tintColor: Int) {
		bodyValue?.setTextColor(textColor)
		coachValue?.setTextColor(textColor)
		lifestyleValue?.setDrawableTint(tintColor)
		bodyValue?.setDrawableTint(tintColor)
		mindValue?.setDrawableTint(tintColor)
		coachValue?.setDrawableTint(tintColor)
	}

	/**
	 * The value and progress view of a category open the same details activity. Only the
	 * lifestyle, body and coach progress views get image padding, which differs only in the bottom
	 * value; the mind progress view keeps its own.
	 */
	fun bindClickListeners() {
		lifestyleValue?.setOnClickListener(::onLifestyleValueClick)
		lifestyleProgress?.setOnClickListener(::onLifestyleProgressClick)
		lifestyleProgress?.setImagePadding(
			0,
			0,
			0,
			3,
		)
		bodyValue?.setOnClickListener(::onBodyValueClick)
		bodyProgress?.setOnClickListener(::onBodyProgressClick)
		bodyProgress?.setImagePadding(
			0,
			0,
			0,
			4,
		)
		mindValue?.setOnClickListener(::onMindValueClick)
		mindProgress?.setOnClickListener(::onMindProgressClick)
		coachValue?.setOnClickListener(::onCoachValueClick)
		coachProgress?.setOnClickListener(::onCoachProgressClick)
		coachProgress?.setImagePadding(
			0,
			0,
			0,
			0,
		)
	}

	/**
	 * Exposes the lifestyle text view to callers; it is null when the layout has no such view.
	 */
	fun getLifestyleValue(): FenveriaTextView? {
		return lifestyleValue
	}

	/**
	 * With goals enabled and progress 40, the text is body_points formatted with 40 and a details
	 * icon is set at the end. With goals disabled the string is formatted without the number and
	 * no icon is set here.
	 */
	fun updateBodyProgress(progress: Int) {
		bodyProgress?.setProgress(progress)
		bodyValue?.let {
			if (FeatureConfig.isGoalsDisabled()) {
				it.text = StringUtils.getFormattedString(it.context, StringIds.body_points)
			} else {
				it.text = StringUtils.getFormattedString(it.context, StringIds.body_points, progress)
				it.setCompoundDrawablesRelative(
					null,
					null,
					ContextCompat.getDrawable(it.context, DrawableIds.ic_points_details),
					null,
				)
			}
		}
	}

	/**
	 * Same as body: the goals flag decides whether progress appears in the text and whether the
	 * end icon is set.
	 */
	fun updateCoachProgress(progress: Int) {
		coachProgress?.setProgress(progress)
		coachValue?.let {
			if (FeatureConfig.isGoalsDisabled()) {
				it.text = StringUtils.getFormattedString(it.context, StringIds.coach_points)
			} else {
				it.text = StringUtils.getFormattedString(it.context, StringIds.coach_points, progress)
				it.setCompoundDrawablesRelative(
					null,
					null,
					ContextCompat.getDrawable(it.context, DrawableIds.ic_points_details),
					null,
				)
			}
		}
	}

	/**
	 * Unlike the others, lifestyle text always includes progress and never gets the details icon
	 * or checks the goals flag.
	 */
	fun updateLifestyleProgress(progress: Int) {
		lifestyleProgress?.setProgress(progress)
		lifestyleValue?.let {
			it.text = StringUtils.getFormattedString(it.context, StringIds.lifestyle_points, progress)
		}
	}

	/**
	 * Mind text always includes progress; only the end icon depends on the goals flag.
	 */
	fun updateMindProgress(progress: Int) {
		mindProgress?.setProgress(progress)
		mindValue?.let {
			it.text = StringUtils.getFormattedString(it.context, StringIds.mind_points, progress)
			if (!FeatureConfig.isGoalsDisabled()) {
				it.setCompoundDrawablesRelative(
					null,
					null,
					ContextCompat.getDrawable(it.context, DrawableIds.ic_points_details),
					null,
				)
			}
		}
	}

}
