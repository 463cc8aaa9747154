/*
 * Builds, in display order, the flat list of items behind the year sections: a title item opens
 * each group and deeplink items follow it. Feature flags decide which groups appear. An optional
 * purpose-and-community link comes first, and a goals group appears only when goals are enabled.
 * An assessments group and a track group are always present. Each deeplink carries a markdown link
 * built from a label string and a link type; the presenter later reads the row text back out of
 * it.
 */
package com.ralnoto.tracker.legacy.features.rewards.points.data

import android.content.Context
import androidx.core.content.ContextCompat
import com.ralnoto.tracker.legacy.DrawableIds
import com.ralnoto.tracker.legacy.FeatureConfig
import com.ralnoto.tracker.legacy.StringIds
import com.ralnoto.tracker.legacy.common.ThemeManager
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper
import com.ralnoto.tracker.legacy.common.text.LinkType
import com.ralnoto.tracker.legacy.features.rewards.points.domain.DeeplinkItem
import com.ralnoto.tracker.legacy.features.rewards.points.domain.TitleItem
import com.ralnoto.tracker.legacy.features.rewards.points.domain.YearSectionItem
import com.ralnoto.tracker.legacy.utils.ViewUtils

object YearSectionBuilder {

	/**
	 * With purpose enabled and goals not disabled the list holds 12 items: 1 purpose link, 3 goals
	 * items, 6 assessment items and 2 track items. With neither, only the last 8 remain. Labels
	 * and icons come from the context at call time.
	 */
	fun buildSections(context: Context): List<YearSectionItem> {
		return mutableListOf<YearSectionItem>().apply {
			if (FeatureConfig.isPurposeAndCommunityEnabled()) {
				// The purpose item is skipped when its drawable cannot be loaded, and its icon is
				// tinted with the theme's primary color, unlike the other icons.
				ContextCompat.getDrawable(context, DrawableIds.ic_purpose_and_community)?.let {
					// The list is still empty here, so index 0 places this item first, ahead of
					// every section title.
					add(
						index = 0,
						element = DeeplinkItem(
							deeplink = MarkdownHelper.buildLink(
								context.getString(StringIds.purpose_and_community),
								LinkType.RESOURCES_SUBSCORE_PURPOSE_AND_COMMUNITY,
								"",
							),
							icon = ThemeManager.getPrimaryColor(context).let { color ->
								ViewUtils.tintWrappedDrawable(it, color)
							},
						)
					)
				}
			}

			// Goals group: a title followed by nutrition and activity links, added only while
			// goals are not disabled.
			if (!FeatureConfig.isGoalsDisabled()) {
				add(
					TitleItem(
						title = context.getString(StringIds.this_year_goals_section_title),
					)
				)
				// ContextCompat.getDrawable may return null, so this and the later items can carry
				// a null icon.
				add(
					DeeplinkItem(
						deeplink = MarkdownHelper.buildLink(
							context.getString(StringIds.this_year_nutrition_goals_title),
							LinkType.RESOURCES_SUBSCORE_NUTRITION,
							"",
						),
						icon = ContextCompat.getDrawable(
							context,
							DrawableIds.ic_nutrition,
						)
					),
				)
				add(
					DeeplinkItem(
						deeplink = MarkdownHelper.buildLink(
							context.getString(StringIds.this_year_activity_goals_title),
							LinkType.RESOURCES_SUBSCORE_ACTIVITY,
							"",
						),
						icon = ContextCompat.getDrawable(
							context,
							DrawableIds.ic_activity,
						)
					),
				)
			}

			// Assessments group, always present: a title and five links, each pairing a label with
			// its assessment link type and icon.
			add(
				TitleItem(
					title = context.getString(StringIds.this_year_assessments_section_title),
				)
			)
			add(
				DeeplinkItem(
					deeplink = MarkdownHelper.buildLink(
						context.getString(StringIds.this_year_nutrition_assessment_title),
						LinkType.RESOURCES_ASSESSMENT_NUTRITION,
						"",
					),
					icon = ContextCompat.getDrawable(
						context,
						DrawableIds.ic_nutrition,
					)
				),
			)
			add(
				DeeplinkItem(
					deeplink = MarkdownHelper.buildLink(
						context.getString(StringIds.this_year_mindfulness_assessment_title),
						LinkType.RESOURCES_ASSESSMENT_MINDFULNESS,
						"",
					),
					icon = ContextCompat.getDrawable(
						context,
						DrawableIds.ic_mindfulness,
					)
				),
			)
			add(
				DeeplinkItem(
					deeplink = MarkdownHelper.buildLink(
						context.getString(StringIds.this_year_indulgences_assessment_title),
						LinkType.RESOURCES_ASSESSMENT_SELF_CONTROL,
						"",
					),
					icon = ContextCompat.getDrawable(
						context,
						DrawableIds.ic_indulgences,
					)
				),
			)
			add(
				DeeplinkItem(
					deeplink = MarkdownHelper.buildLink(
						context.getString(StringIds.this_year_physical_health_assessment_title),
						LinkType.RESOURCES_ASSESSMENT_PHYSICAL_HEALTH,
						"",
					),
					icon = ContextCompat.getDrawable(
						context,
						DrawableIds.ic_physical_health,
					)
				),
			)
			add(
				DeeplinkItem(
					deeplink = MarkdownHelper.buildLink(
						context.getString(StringIds.this_year_mental_wellbeing_assessment_title),
						LinkType.RESOURCES_ASSESSMENT_MENTAL_WELLBEING,
						"",
					),
					icon = ContextCompat.getDrawable(
						context,
						DrawableIds.ic_mental_wellbeing,
					)
				),
			)

			// Track group, always last: a title and one link.
			add(
				TitleItem(
					title = context.getString(StringIds.this_year_track_section_title),
				)
			)
			add(
				DeeplinkItem(
					deeplink = MarkdownHelper.buildLink(
						context.getString(StringIds.this_year_track_value_title),
						LinkType.RESOURCES_SUBSCORE_PHYSICAL_HEALTH,
						"",
					),
					icon = ContextCompat.getDrawable(
						context,
						DrawableIds.ic_physical_health,
					)
				),
			)
		}
	}
}
