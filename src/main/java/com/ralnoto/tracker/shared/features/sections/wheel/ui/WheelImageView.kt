/*
 * Renders a square, themed sector wheel and turns touches on it into sector clicks. bind first
 * calls updateWheel, which resolves each sector's theme style into a SectorProperty and the
 * wheel-wide divider, shadow and label settings into a SectorWheelDrawable, then installs a touch
 * listener. On each touch the listener asks that drawable which sector lies under the finger,
 * dispatches a click, then updates the highlight; the drawable's selectedIndex is the state these
 * steps share. A disabled view shows a static deactivated image instead, and its touches resolve
 * to no sector.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.mitefen.R
import app.theme.ThemeManager
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.ralnoto.tracker.shared.features.wheel.domain.SectorKey
import com.ralnoto.tracker.shared.features.sections.wheel.ui.drawing.SectorWheelDrawable
import com.ralnoto.tracker.shared.features.sections.wheel.ui.sectors.WheelScreenUiModel

open class WheelImageView constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : AppCompatImageView(
	context, attrs, defStyleAttr
) {

	/**
	 * Read on every touch event; false makes the listener return false at once, with no highlight
	 * or click.
	 */
	var areSectorsClickable: Boolean = true

	init {
		// Applies an XML enabled flag, keeping the current isEnabled when absent; updateWheel
		// later chooses between the wheel and the deactivated image from it.
		context.obtainStyledAttributes(attrs, R.styleable.EnabledStyleable, defStyleAttr, 0).apply {
			isEnabled = getBoolean(R.styleable.EnabledStyleable_enabled, isEnabled)
			recycle()
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// Height is taken from the measured width whatever the height spec says, so a 300 px wide
		// slot gives a 300 by 300 view.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)

		// Keep the wheel square
		setMeasuredDimension(measuredWidth, measuredWidth)
	}

	/**
	 * Clears the selection whenever the finger is over a different sector or none, and on UP,
	 * CANCEL or OUTSIDE; it selects only on DOWN over a sector. A drag from sector 2 onto sector 3
	 * clears the selection without selecting 3, so the following UP fires no click.
	 */
	private fun highlightSector(index: Int, motionEvent: MotionEvent) {
		if (drawable !is SectorWheelDrawable) return
		if (index != (drawable as SectorWheelDrawable).selectedIndex
			|| motionEvent.action == MotionEvent.ACTION_UP
			|| motionEvent.action == MotionEvent.ACTION_CANCEL || motionEvent.action == MotionEvent.ACTION_OUTSIDE
		) {
			(drawable as SectorWheelDrawable).clearSelection()
		}
		if (index != -1 && motionEvent.action == MotionEvent.ACTION_DOWN) {
			(drawable as SectorWheelDrawable).selectSector(index)
		}
	}


	private fun updateWheel(
		wheelUiModel: WheelScreenUiModel,
		brandManager: ThemeManager
	) {
		// Any throwable here is logged, and the view keeps whatever drawable it had.
		try {
			val styles = wheelUiModel.sectors.map {
				val sectorProgress = it.progress
				val attributeStyle = brandManager.getAnyResForAttr(context, it.styleAttribute)

				WheelSectorStyle(
					style = attributeStyle,
					fillPercent = sectorProgress
				)
			}
			setLayerType(View.LAYER_TYPE_SOFTWARE, null)


			val wheelStyles =
				brandManager.getAnyResForAttr(context, R.attr.brandWheelStyle)

			// Defaults when the brand wheel style omits an attribute: divider 25, shadow 90, light
			// gray shadow color, zero shadow radius.
			val typedArray = ContextWrapper(context).theme.obtainStyledAttributes(
				wheelStyles, R.styleable.BrandWheelStyleable
			)
			val dividerSize = typedArray.getFloat(R.styleable.BrandWheelStyleable_dividerSize, 25f)
			val shadowSize = typedArray.getFloat(R.styleable.BrandWheelStyleable_shadowSize, 90f)
			val labelStyleRes = typedArray.getResourceId(R.styleable.BrandWheelStyleable_labelStyle, -1)
			val shadowColor = typedArray.getColor(R.styleable.BrandWheelStyleable_shadowColor, Color.LTGRAY)
			val shadowRadius = typedArray.getDimension(R.styleable.BrandWheelStyleable_shadowRadius, 0f)
			val coreColor = brandManager.getColorForAttr(context, R.attr.wheelCoreColor)
			typedArray.recycle()

			// Label attributes come from the style that labelStyle references; a missing size
			// reads as -1f and caps default to true.
			val labelStyleArray = ContextWrapper(context).theme.obtainStyledAttributes(
				labelStyleRes, R.styleable.TextStyleable
			)
			val labelSize = labelStyleArray.getDimension(R.styleable.TextStyleable_textSize, -1f)
			val labelColor = labelStyleArray.getColor(R.styleable.TextStyleable_textColor, Color.BLACK)
			val labelFontRes = labelStyleArray.getResourceId(R.styleable.TextStyleable_fontFamily, -1)
			val labelAllCaps = labelStyleArray.getBoolean(R.styleable.TextStyleable_textAllCaps, true)
			labelStyleArray.recycle()

			val labelFont: Typeface? = ResourcesCompat.getFont(context, labelFontRes)

			// Divider size is given as a percentage of the screen width
			val absoluteDividerSize =
				dividerSize * (context.resources.displayMetrics.widthPixels / 100f)
			// A sector whose style fails to load is logged and the view keeps its previous
			// drawable, so drawn sector indices always match the model.
			val sectorsProps = styles
				.map { createSectorProps(it) ?: return }


			// Arguments follow createDrawable's order: absoluteDividerSize (on a 1080 px wide
			// screen the default 25 gives 25 × 10.8 = 270 px) as dividerSize, shadowSize as
			// shadowInCircle, coreColor as dividerColor.
			if (isEnabled) {
				setImageDrawable(
					createDrawable(
						brandManager,
						sectorsProps,
						shadowColor,
						absoluteDividerSize,
						shadowSize,
						coreColor,
						labelSize,
						labelColor,
						labelFont,
						labelAllCaps,
						shadowRadius
					)
				)
			} else {
				// This drawable is not a SectorWheelDrawable, so highlightSector and
				// dispatchSectorClick return early.
				setImageDrawable(
					ResourcesCompat.getDrawable(resources, R.drawable.deactivated_wheel, null)
				)
			}
		} catch (throwable: Throwable) {
			ErrorReporter.logException(throwable)
		}
	}

	/**
	 * The typed array is recycled in finally on both paths; an exception is logged and becomes
	 * null, which makes updateWheel drop the whole update.
	 */
	@SuppressLint("CustomViewStyleable")
	private fun createSectorProps(sectorStyle: WheelSectorStyle): SectorWheelDrawable.SectorProperty? {
		val typedArray = context.obtainStyledAttributes(
			sectorStyle.style, R.styleable.BrandWheelSectorStyleable
		)
		return try {

			with(typedArray) {
				val title = getString(R.styleable.BrandWheelSectorStyleable_title)
				val bgColor = getColor(R.styleable.BrandWheelSectorStyleable_bgColor, Color.WHITE)
				val filledBgColor = getColor(R.styleable.BrandWheelSectorStyleable_filledBgColor, Color.WHITE)
				val disabledBgColor = getColor(R.styleable.BrandWheelSectorStyleable_disabledBgColor, Color.WHITE)
				val iconRes = getResourceId(R.styleable.BrandWheelSectorStyleable_icon, -1)
				val disabledIconRes = getResourceId(R.styleable.BrandWheelSectorStyleable_disabledIcon, -1)
				val iconGravity = getInt(
					R.styleable.BrandWheelSectorStyleable_iconGravity, Gravity.CENTER
				)
				val iconSize = getDimension(
					R.styleable.BrandWheelSectorStyleable_iconSize, 0f
				)
				val iconMargin = getDimension(R.styleable.BrandWheelSectorStyleable_iconMargin, 0f)
				// Unset attributes give clockwise sectors, centered icons, zero icon size and
				// margin, and white for all three backgrounds.
				val isClockWise = getBoolean(R.styleable.BrandWheelSectorStyleable_isClockWise, true)
				SectorWheelDrawable.SectorProperty(
					title,
					filledBgColor,
					bgColor,
					disabledBgColor,
					context.getDrawable(iconRes),
					context.getDrawable(disabledIconRes),
					sectorStyle.fillPercent,
					iconSize,
					iconMargin,
					iconGravity,
					isClockWise
				)
			}
		} catch (anyException: Exception) {
			ErrorReporter.logException(anyException)
			null
		} finally {
			typedArray.recycle()
		}
	}

	/**
	 * Protected and open so a subclass can build its drawable from the same resolved values; the
	 * four label values are bundled into one LabelStyle.
	 */
	protected open fun createDrawable(
		brandManager: ThemeManager,
		sectorsProps: List<SectorWheelDrawable.SectorProperty>,
		shadowColor: Int,
		dividerSize: Float,
		shadowInCircle: Float,
		dividerColor: Int,
		size: Float,
		color: Int,
		font: Typeface?,
		caps: Boolean,
		shadowRadius: Float
	): SectorWheelDrawable {
		return SectorWheelDrawable(
			resources,
			sectorsProps,
			shadowColor,
			dividerSize,
			shadowInCircle,
			dividerColor,
			LabelStyle(
				size, color, font, caps
			),
			shadowRadius
		)
	}

	/**
	 * Each call rebuilds the drawable and replaces the touch listener, whose lambda captures this
	 * wheelUiModel and callback.
	 */
	fun bind(
		brandManager: ThemeManager,
		wheelUiModel: WheelScreenUiModel,
		onSectorClickListener: (SectorKey) -> Unit
	) {
		updateWheel(wheelUiModel, brandManager)
		setOnTouchListener { _, motionEvent ->
			if (!areSectorsClickable) {
				return@setOnTouchListener false
			}
			performClick()
			val index = if (isEnabled) {
				val index =
					(drawable as? SectorWheelDrawable)?.getSectorIndexAt(
						PointF(
							motionEvent.x, motionEvent.y
						)
					) ?: -1
				// Dispatch runs before highlightSector, so on ACTION_UP it still sees the
				// selection made on ACTION_DOWN; in the other order the selection would be cleared
				// first and no click would fire.
				dispatchSectorClick(motionEvent, wheelUiModel, onSectorClickListener)
				highlightSector(index, motionEvent)
				index
			} else {
				-1
			}

			// The event is consumed only over a sector; returning false lets the view's own
			// onTouchEvent handle it.
			return@setOnTouchListener index != -1
		}
	}

	private fun dispatchSectorClick(
		motionEvent: MotionEvent,
		wheelUiModel: WheelScreenUiModel,
		onSectorClickListener: (SectorKey) -> Unit
	) {
		val sectorDrawable = drawable as? SectorWheelDrawable ?: return
		val selectedIndex = sectorDrawable.selectedIndex
		// A click needs DOWN and UP on the same sector with no move onto another; getOrNull
		// ignores an index the model has no sector for.
		if (motionEvent.action == MotionEvent.ACTION_UP && selectedIndex != -1) {
			val sectorUiModel = wheelUiModel.sectors.getOrNull(selectedIndex)
			sectorUiModel?.let { onSectorClickListener(it.key) }
		}
	}

	/**
	 * fillPercent is null when the sector's model value is null.
	 */
	data class WheelSectorStyle(@StyleRes val style: Int, val fillPercent: Float?)
}
