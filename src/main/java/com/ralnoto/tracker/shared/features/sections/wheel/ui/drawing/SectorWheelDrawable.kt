/*
 * Draws a ring of equal sectors with rounded corners, each with an optional title outside the
 * ring, a fill band and an icon, plus an animated highlight on one selected sector. It also maps
 * points back to sector indexes. draw derives outerBounds and innerBounds from the current bounds
 * and paints sectors, highlight and labels in that order. getSectorIndexAt reuses those bounds, so
 * hit tests follow the last draw. selectSector and clearSelection drive a ValueAnimator whose
 * updates invalidate the drawable, and drawHighlight reads its value as the highlight alpha.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui.drawing

import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import app.ui.util.dpToPx
import app.ui.util.normalizeAngle
import com.ralnoto.tracker.shared.features.sections.wheel.ui.LabelStyle
import java.util.Locale
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

open class SectorWheelDrawable(
    private val resources: Resources,
    private val sectorProps: List<SectorProperty>,
    @param:ColorInt private val shadowColor: Int,
    outerRadius: Float,
    private val startAngle: Float,
    private val fillColor: Int,
    private val labelStyle: LabelStyle,
    private val padding: Float
) : Drawable() {

    /**
     * Acts as the radial thickness of the ring: draw insets outerBounds by this on every side to
     * get innerBounds, and fill and icon sizes scale with it. E.g. outerRadius 100, textSize 14,
     * padding 6 gives 80.
     */
    private val innerRadius = outerRadius - labelStyle.textSize - padding

    /**
     * Corner radius of the sector caps. createCappedSectorPath recomputes it and addCapArc reads
     * it, so addCapArc has to run after that assignment.
     */
    private var capRadius = 0f

    /**
     * Number of degrees that a single sector spans.
     */
    protected val sweepAngle = 360f / sectorProps.size

    private val sectorPaint: Paint

    protected var outerBounds = RectF()
        private set
    private var innerBounds = RectF()
    private val labelPaint: TextPaint

    private val highlightPaint: Paint

    /**
     * -1 means nothing is selected; any other value makes drawHighlight paint that sector.
     */
    var selectedIndex = -1
        private set

    /**
     * The highlight alpha rises from 30 to 120 (of 255) over the platform's medium animation time.
     */
    private val animator = ValueAnimator.ofInt(30, 120).apply {
        duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
    }

    init {
        sectorPaint = Paint().apply {
            isAntiAlias = true
        }

        labelPaint = TextPaint().apply {
            isAntiAlias = true
            color = labelStyle.textColor
            textSize = labelStyle.textSize
            textAlign = Paint.Align.CENTER
            typeface = labelStyle.typeface
            style = Paint.Style.FILL
        }

        highlightPaint = Paint().apply {
            isAntiAlias = true
            color = fillColor
            style = Paint.Style.FILL
        }
    }

    override fun draw(canvas: Canvas) {
        val length = minOf(bounds.height(), bounds.width()).toFloat()
        val itemsHeight = labelStyle.textSize + padding
        // The ring's square is shrunk by one label height per side so titles outside it still fit.
        // Bounds 300x400 with textSize 14 and padding 6 give circleSize 260, xOffset 20 and
        // yOffset 70, so outerBounds spans left+20..left+280 by top+70..top+330.
        val circleSize = length - 2 * itemsHeight
        // Outer bounds
        outerBounds = RectF(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.left + circleSize,
            bounds.top + circleSize
        )
        val xOffset: Float = maxOf(0f, bounds.width() - circleSize) / 2f
        val yOffset: Float = maxOf(0f, bounds.height() - circleSize) / 2f
        outerBounds.offset(xOffset, yOffset)

        // Inner bounds
        innerBounds = RectF(outerBounds)
        innerBounds.inset(innerRadius, innerRadius)

        // The highlight is painted over the sectors, and the labels go last, on top of both.
        drawSectors(canvas)
        drawHighlight(canvas)
        drawLabels(canvas)
    }

    private fun drawLabels(canvas: Canvas) {
        var start = startAngle
        // Radius used to calculate the available label length.
        val radius = outerBounds.width() / 2f
        // Maximum title width is the arc length of one sector at the outer radius: 4 sectors at
        // radius 130 give 90/360 x 2π x 130 ≈ 204px.
        val labelLength = (sweepAngle / 360f * 2 * Math.PI * radius).toFloat()
        val path = Path()
        sectorProps.forEach {
            path.reset()
            val title = it.sectorTitle
            // Untitled sectors are skipped, but start still advances below so later labels stay
            // aligned with their sectors.
            if (title != null) {
                val adjustedTitle = when {
                    labelStyle.textAllCaps -> title.uppercase(Locale.getDefault())
                    else -> title
                }
                val fitTitle = TextUtils.ellipsize(
                    adjustedTitle,
                    labelPaint,
                    labelLength,
                    TextUtils.TruncateAt.END
                ).toString()
                when {
                    // The reversed path turns glyph tops toward the centre, so a positive vOffset
                    // pushes the baseline textSize + padding/2 outward to keep the text outside
                    // the ring.
                    !it.clockwiseLabelDirection -> {
                        path.addArc(outerBounds, start + sweepAngle, -sweepAngle)
                        canvas.drawTextOnPath(
                            fitTitle,
                            path,
                            0f,
                            padding / 2f + labelStyle.textSize,
                            labelPaint
                        )
                    }
                    else -> {
                        // On a clockwise path glyph tops face outward, and vOffset -padding lifts
                        // the baseline padding px outside the ring.
                        path.addArc(outerBounds, start, sweepAngle)
                        canvas.drawTextOnPath(fitTitle, path, 0f, -padding, labelPaint)
                    }
                }
            }
            start += sweepAngle
        }
    }

    private fun drawSectors(canvas: Canvas) {
        sectorPaint.style = Paint.Style.FILL
        var angle = startAngle
        sectorProps.forEach {
            drawSector(outerBounds, innerBounds, angle, sweepAngle, it, canvas)
            angle += sweepAngle
        }
    }

    private fun drawHighlight(canvas: Canvas) {
        if (selectedIndex != -1) {
            // Start angle of the selected sector, e.g. startAngle -90, 4 sectors and index 2 give
            // 90.
            val angle = (startAngle + selectedIndex * sweepAngle) % 360
            val sectorPath = createCappedSectorPath(
                outerBounds,
                innerBounds,
                angle,
                sweepAngle
            )
            // Outside a running animation, the fraction is forced to 1 so the highlight shows at
            // the final alpha of 120.
            if (!animator.isRunning) {
                animator.setCurrentFraction(1f)
            }
            highlightPaint.alpha = animator.animatedValue as Int
            canvas.drawPath(sectorPath, highlightPaint)
        }
    }

    private fun drawSector(
        outer: RectF,
        inner: RectF,
        start: Float,
        sweep: Float,
        sector: SectorProperty,
        canvas: Canvas
    ) {
        val sectorPath = createCappedSectorPath(
            outer,
            inner,
            start,
            sweep
        )
        sectorPaint.strokeWidth = 0f
        // A null filledAreaPercent marks the sector as disabled: it gets the disabled colour, no
        // fill band and the disabled icon.
        val active = sector.filledAreaPercent != null
        val color = when {
            active -> sector.colorBackground
            else -> sector.colorDisabledBackground
        }
        sectorPaint.color = color
        sectorPaint.setShadowLayer(5f.dpToPx(), 0F, 0F, shadowColor)
        canvas.drawPath(sectorPath, sectorPaint)
        // A zero radius removes the shadow layer, so the fill band drawn next has no shadow.
        sectorPaint.setShadowLayer(0f, 0F, 0F, shadowColor)
        // The clip keeps the fill band and icon inside the rounded outline; restore removes it
        // before the next sector.
        canvas.save()
        canvas.clipPath(sectorPath)
        val filledAreaPercent = sector.filledAreaPercent
        if (filledAreaPercent != null) {
            drawSectorBackground(sector, outer, inner, filledAreaPercent, start, sweep, canvas)
        }
        drawIcon(start, sweep, sector, outer, canvas)
        canvas.restore()
    }

    private fun drawSectorBackground(
        sector: SectorProperty,
        outer: RectF,
        inner: RectF,
        filledAreaPercent: Float,
        start: Float,
        sweep: Float,
        canvas: Canvas
    ) {
        sectorPaint.style = Paint.Style.FILL
        sector.filledAreaPercent ?: return

        val filledOuter = RectF(outer)
        // filledAreaPercent is a 0..1 fraction of the ring thickness: thickness 80 and 0.25 give
        // delta 60, so the band covers the inner 20px. 1 fills to the outer edge and 0 leaves
        // nothing. Values above 1 enlarge the rect, but the clip from drawSector still bounds it.
        val delta = innerRadius - innerRadius * filledAreaPercent
        filledOuter.inset(delta, delta)
        val path = createSectorPath(
            filledOuter,
            inner,
            start,
            sweep
        )
        sectorPaint.color = sector.colorFilledBackground
        canvas.drawPath(path, sectorPaint)
    }

    private fun Float.toRadians(): Float = Math.toRadians(this.toDouble()).toFloat()
    private fun Float.toDegrees(): Double = Math.toDegrees(this.toDouble())

    /**
     * Builds a ring sector whose four corners are quarter circles of capRadius. Inner caps are
     * centred capRadius outside the inner circle and outer caps capRadius inside the outer circle,
     * so each touches its arc. arcTo's implicit lineTo joins the pieces into the straight radial
     * edges, and close() draws the start edge.
     */
    private fun createCappedSectorPath(
        outer: RectF,
        inner: RectF,
        start: Float,
        sweep: Float
    ): Path {
        val path = Path()
        // 4.5% of the outer radius, e.g. radius 130 gives 5.85.
        capRadius = 0.045f * (outerBounds.width() / 2f)

        val capCenterRadius = (innerBounds.width() / 2f) + capRadius
        val outerCenterRadius = (outerBounds.width() / 2f)
        // Radii come from the outerBounds and innerBounds fields, while the centre below comes
        // from the inner parameter.
        val outerRadius = outerCenterRadius - capRadius

        // Start with a bit inset angle to consider the cap arc length
        val innerAngle = (0.0325f * outerRadius.toDouble()).let { capLength ->
            (capRadius + capLength).let { gap ->
                Math.toDegrees(asin(gap / capCenterRadius)).toFloat()
            }
        }

        // The gap (capRadius plus 3.25% of the outer cap-centre radius) becomes an angle through
        // asin. With outer radius 130 and inner radius 50, the gap is 9.885, innerAngle =
        // asin(9.885/55.85) ≈ 10.2° and outerAngle = asin(9.885/124.15) ≈ 4.6°. The cap centres
        // therefore sit inside the nominal sector edges.
        val outerAngle = (0.0325f * outerRadius.toDouble()).let { capLength ->
            (capRadius + capLength).let { gap ->
                Math.toDegrees(asin(gap / outerRadius)).toFloat()
            }
        }

        val center = PointF(inner.centerX(), inner.centerY())

        // Inner start cap arc
        addCapArc(path, capCenterRadius, center, innerAngle, start, -90F)

        // Start with inset inner start angle
        val insetStartAngle = start + innerAngle
        // End with inset inner end angle
        val insetSweep = sweep - innerAngle * 2
        // The inner arc runs clockwise between the two inner caps, shortened by innerAngle at each
        // end.
        path.arcTo(inner, insetStartAngle, insetSweep)

        val endAngle = start + sweep

        // Inner end cap arc
        addCapArc(path, capCenterRadius, center, -innerAngle, endAngle, 180F)

        // Outer end cap arc
        addCapArc(path, outerRadius, center, -outerAngle, endAngle, 90F)

        // Create arc with the outer bounds and approximated angle considering the caps
        val outerInsetStartAngle = endAngle - outerAngle
        // Consider the bottom of the caps to reduce the final sector angle
        val outerSweep = -(sweep - outerAngle * 2)
        // The outer arc runs counter-clockwise from the end side back to the start side, so the
        // outline forms one loop.
        path.arcTo(outer, outerInsetStartAngle, outerSweep)

        // Outer start cap arc
        addCapArc(path, outerRadius, center, outerAngle, start, 0F)

        path.close()

        return path
    }

    /**
     * Appends a counter-clockwise quarter circle of capRadius, centred at polar angle startAngle +
     * angleDelta and distance radius from center. arcOffset picks the quarter: -90 starts at the
     * point facing the start edge and ends facing the centre, where the inner arc begins.
     */
    private fun addCapArc(
        path: Path,
        radius: Float,
        center: PointF,
        angleDelta: Float,
        startAngle: Float,
        arcOffset: Float
    ) {
        val angle = startAngle + angleDelta
        // Find cap center
        val xCenter = center.x + radius * cos(angle.toRadians())
        val yCenter = center.y + radius * sin(angle.toRadians())
        // Draw circle sector with the cap center as its center.
        val capBounds = RectF(
            xCenter - capRadius,
            yCenter - capRadius,
            xCenter + capRadius,
            yCenter + capRadius
        )

        // Adjust the start angle of the generating sector for a perpendicular offset.
        // Negative direction required for arc.
        val arcStart = normalizeAngle(angle + arcOffset)
        path.arcTo(capBounds, arcStart, -90F)
    }

    /**
     * Plain, uncapped ring segment (inner arc forward, outer arc back), used for the fill band,
     * which the capped clip then rounds.
     */
    private fun createSectorPath(outer: RectF, inner: RectF, start: Float, sweep: Float): Path {
        val sectorPath = Path()
        sectorPath.arcTo(inner, start, sweep)
        sectorPath.arcTo(outer, start + sweep, -sweep)
        sectorPath.close()
        return sectorPath
    }

    private fun drawIcon(
        start: Float,
        sweep: Float,
        sector: SectorProperty,
        bounds: RectF,
        canvas: Canvas
    ) {
        val active = sector.filledAreaPercent != null
        val drawable: Drawable? = when {
            active -> sector.icon
            else -> sector.iconDisabled
        }
        drawable ?: return
        // The icon sits at the sector middle rounded to whole degrees: a sweep of 360/7 ≈ 51.43
        // gives start + 26.
        val angle = (start + (sweep.toDouble() / 2).roundToLong()).toDouble()
        val maxIcon = maxOf(drawable.intrinsicWidth, drawable.intrinsicHeight)
        val maxIconSize = when (sector.iconPlacement) {
            Gravity.BOTTOM -> innerRadius * 1f
            else -> innerRadius * 0.8f
        }.let { maxOf(1f, it) }
        // Scales the larger intrinsic side to maxIconSize: a 48x48 icon in a non-bottom ring 80
        // thick (limit 64) gives scale 0.75 and a 64x64 box.
        val scaleFactor = maxIcon / maxIconSize
        val iconWidth = drawable.intrinsicWidth / scaleFactor
        // This is half the scaled height, because top and bottom below are iconY minus and plus
        // this value.
        val iconHeight = drawable.intrinsicHeight / scaleFactor / 2f
        // Mid-ring radius: the outer radius minus half the ring thickness. Here bounds is the
        // outer rect parameter, not the drawable's bounds.
        val iconRadius = (bounds.width() / 2f - innerRadius / 2f)
        val iconX = bounds.centerX() + iconRadius * cos(Math.toRadians(angle))
        val iconY = bounds.centerY() + (bounds.height() / 2f - innerRadius / 2f) * sin(Math.toRadians(angle))

        val left = (iconX - iconWidth / 2f).toInt()
        val top = (iconY - iconHeight).toInt()
        val right = (iconX + iconWidth / 2f).toInt()
        val bottom = (iconY + iconHeight).toInt()
        // The icon drawable's own bounds are overwritten on every draw.
        drawable.bounds = Rect(left, top, right, bottom)

        when (sector.iconPlacement) {
            Gravity.BOTTOM -> {
                // Bottom-placed icons move straight down on screen by 20% of the ring thickness,
                // whatever the sector angle.
                val bottomPadding = innerRadius * 0.2f
                val offsetBounds =
                    drawable.copyBounds().apply { offset(0, bottomPadding.roundToInt()) }
                drawable.bounds = offsetBounds
            }
        }

        drawable.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        sectorPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Only sector fills use this paint; labels, highlight and icons have their own paints or
        // drawables.
        sectorPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * Hit-tests the plain ring from the last draw, inclusive at both radii, so the gaps between
     * rounded sectors also map to an index; outside the ring it returns -1. With startAngle -90
     * and 4 sectors, a point right of centre has atan2 0°, angleFromStart 90 and index 1.
     */
    fun getSectorIndexAt(point: PointF): Int {
        val distanceFromCenter = sqrt(
            (point.x.toDouble() - outerBounds.centerX()).pow(2) +
                    (point.y.toDouble() - outerBounds.centerY()).pow(2)
        )
        val innerValidRadius = innerBounds.width() / 2f
        val outerValidRadius = outerBounds.width() / 2f
        val target =
            when {
                distanceFromCenter in innerValidRadius.toDouble()..outerValidRadius.toDouble() -> {
                    val notNormalizedAngle = atan2(
                        y = (point.y - outerBounds.centerY()).toDouble(),
                        x = (point.x - outerBounds.centerX()).toDouble()
                    ).toFloat().toDegrees()
                    val normalizedAngle = angleFromStart(notNormalizedAngle, startAngle)
                    val angleValue = normalizedAngle
                    (angleValue / sweepAngle).toInt()
                }

                else -> {
                    -1
                }
            }
        return target
    }

    /**
     * Kotlin's % keeps the dividend's sign, so adding 360 and taking % again lands in [0, 360):
     * -170 with startAngle 400 gives -210, then 150.
     */
    private fun angleFromStart(it: Double, startAngle: Float) = ((it + (360f - startAngle)) % 360f + 360f) % 360f

    fun clearSelection() {
        selectedIndex = -1
        animator.end()
        // Removing listeners stops each selectSector call from stacking another onAnimationUpdate
        // registration.
        animator.removeAllUpdateListeners()
    }

    fun selectSector(index: Int) {
        clearSelection()
        selectedIndex = index
        animator.addUpdateListener(::onAnimationUpdate)
        animator.setCurrentFraction(0f)
        animator.start()
    }

    private fun onAnimationUpdate(animator: ValueAnimator) {
        // Each frame only requests a redraw; drawHighlight reads the animator's current value
        // itself.
        invalidateSelf()
    }

    /**
     * Per-sector input. iconPlacement is compared only with Gravity.BOTTOM, and
     * clockwiseLabelDirection picks which way the label path runs.
     */
    data class SectorProperty(
        val sectorTitle: String?,
        @param:ColorInt val colorFilledBackground: Int,
        @param:ColorInt val colorBackground: Int,
        @param:ColorInt val colorDisabledBackground: Int,
        val icon: Drawable?,
        val iconDisabled: Drawable?,
        val filledAreaPercent: Float?,
        @param:Dimension val startOffset: Float,
        @param:Dimension val endOffset: Float,
        val iconPlacement: Int,
        val clockwiseLabelDirection: Boolean
    )

    companion object
}
