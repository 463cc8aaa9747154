/*
 * Builds the welcome pager's pages by inflating one layout per position and filling its image,
 * title and subtitle from three resource arrays indexed by that position. The arrays are read
 * once, on the first page creation, and cached in the fields below. The page count comes from the
 * constructor, so a position past an array's end leaves that view as inflated.
 */
package com.ralnoto.tracker.shared.features.welcome.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.pager.LoopingPagerAdapter
import com.ralnoto.tracker.shared.core.getDrawables
import com.ralnoto.tracker.shared.core.getResourceIds

class WelcomePagerAdapter(
	context: Context,
	private val container: ViewGroup,
	size: Int
) : LoopingPagerAdapter<View>(context, size) {
	private var titleResIds = arrayOf<Int>()
	private var subtitleResIds = arrayOf<Int>()
	private var imageResIds = arrayOf<Drawable>()

	override fun createPage(position: Int): View {
		val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		// Inflated against the container for its layout params only; the page is not attached
		// here.
		val itemView = layoutInflater.inflate(R.layout.item_welcome_page, container, false)

		// Resource arrays are loaded lazily on the first page creation
		if (titleResIds.isEmpty()) {
			titleResIds = context.resources.getResourceIds(R.array.welcome_title_array)
		}

		if (subtitleResIds.isEmpty()) {
			subtitleResIds = context.resources.getResourceIds(R.array.welcome_subtitle_array)
		}

		if (imageResIds.isEmpty()) {
			imageResIds = context.resources.getDrawables(R.array.welcome_image_array)
		}

		// getOrNull skips any view whose array has no entry at this position.
		imageResIds.getOrNull(position)?.let { drawable ->
			itemView.findViewById<ImageView>(R.id.welcomePageIv).setImageDrawable(drawable)
		}

		titleResIds.getOrNull(position)?.let { titleId ->
			itemView.findViewById<TextView>(R.id.titleTv).setText(titleId)
		}

		subtitleResIds.getOrNull(position)?.let { subtitleId ->
			itemView.findViewById<TextView>(R.id.subtitleTv).setText(subtitleId)
		}

		return itemView
	}
}
