/*
 * Draws a 0–1000 health-score scale as a custom view: a strip of five coloured bands with rounded
 * ends, tick marks every 100 points, a marker for the current score and one for the average,
 * number and band labels under the strip, and a tooltip above the current marker. Colours, icon
 * and text sizes come from styled attributes read once in init, where every Paint is built.
 * onMeasure turns the measured size into pixelsPerPoint and the strip's top and bottom edges.
 * onDraw then calls the draw helpers in a fixed order: the marker helpers store clamped x
 * positions, and the label and tooltip helpers read them afterwards. Setting either score redraws
 * the view.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonGraph

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.core.content.res.ResourcesCompat
import app.resources.AppColorRes
import app.resources.AppFonts
import app.resources.GraphStyleable
import app.resources.ResourceIds
import app.ui.util.dpToPx
import com.ralnoto.tracker.shared.features.healthscore.sections.HealthscoreBand
import com.ralnoto.tracker.shared.features.healthscore.sections.ScoreResourceMapper
import java.util.Locale

class HSComparisonGraph @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  /**
   * The range annotation only guides lint; out-of-range values are still stored, and onDraw then
   * skips the markers, labels and tooltip.
   */
  @IntRange(from = 0, to = 1000)
  var currentHealthScore: Int = 0
    set(value) {
      field = value
      // Invalidating schedules onDraw, which recomputes the marker x from the new value.
      invalidate()
    }
  @IntRange(from = 0, to = 1000)
  var averageHealthScore: Int = 0
    set(value) {
      field = value
      invalidate()
    }
  @ColorInt
  private var primaryColor: Int = 0
  /**
   * Tinted with primaryColor in init and drawn in the tooltip only when the attribute supplied
   * one.
   */
  private var icon: Drawable? = null
  @ColorInt
  private var shadowColor: Int = 0
  private var scoreTextSize: Float = 0f
  private var labelTextSize: Float = 0f

  private var summaryTextSize: Float = 0f

  private lateinit var currentDotPaint: Paint
  private lateinit var scoreTextPaint: Paint
  private lateinit var tooltipBubblePaint: Paint

  private lateinit var lowPaint: Paint
  private lateinit var fairPaint: Paint
  private lateinit var goodPaint: Paint
  private lateinit var veryGoodPaint: Paint
  private lateinit var excellentPaint: Paint

  // background bar
  private val markerHeight: Float = dpToPx(8f)
  /**
   * Insets the low band's left edge and the excellent band's right edge, and sets the cap radius:
   * each end cap is a half-ellipse whose horizontal radius is this padding plus half a pixel.
   */
  private val horizontalPadding = dpToPx(4f)
  /**
   * This is the distance from the view's bottom to the strip's bottom edge, leaving room for the
   * labels; the strip itself is markerHeight tall (see barTop and barBottom).
   */
  private val barHeight: Float = dpToPx(40f)
  private val tickLength: Float = dpToPx(5f)
  private val tickWidth: Float = dpToPx(1f)
  /**
   * Distance from the view's bottom to the foot of the ticks; with the defaults it is 8 + 40 + 5 +
   * 1 = 54dp. The ticks rise tickLength above that, and the tooltip is stacked above them.
   */
  private val graphHeight = markerHeight + barHeight + tickLength + tickWidth

  /**
   * measuredWidth is still 0 while the view is being constructed, so this starts at 0 and gets a
   * real value only in onMeasure; a 1080px-wide view gives 1.08px per point.
   */
  private var pixelsPerPoint: Float = measuredWidth.toFloat() / 1000
  /**
   * barTop and barBottom bound the coloured strip, markerHeight apart; both are recomputed in
   * onMeasure.
   */
  private var barTop: Float = measuredHeight - markerHeight - barHeight
  private var barBottom: Float = measuredHeight - barHeight

  /**
   * Both start at 0. drawCurrentMarker and drawAverageMarker rewrite them each frame with the
   * clamped marker x, which drawTooltip and drawSummaryLabels then read.
   */
  private var currentX = currentHealthScore * pixelsPerPoint
  private var averageX = averageHealthScore * pixelsPerPoint

  // background bar: rects
  private val lowRect = RectF()
  /**
   * Path and arc bounds are reused across frames; the path is rewound before each rebuild.
   */
  private val lowPath = Path()
  private val lowArcRect = RectF()
  private val fairRect = RectF()
  private val goodRect = RectF()
  private val veryGoodRect = RectF()
  private val excellentRect = RectF()
  private val excellentPath = Path()
  private val excellentArcRect = RectF()

  private lateinit var tickPaint: Paint

  // current marker circle
  private val currentMarkerRadius = dpToPx(11f)
  private lateinit var currentMarkerPaint: Paint

  // current marker dot
  private val currentDotRadius = dpToPx(7.5f)

  private val averageMarkerRadius = dpToPx(7.5f)
  private lateinit var averageMarkerPaint: Paint
  private val averageDotRadius = dpToPx(5f)
  private lateinit var averageDotPaint: Paint

  private lateinit var summaryTextPaint: Paint
  private lateinit var averageTextPaint: Paint

  init {
    // The marker paints use setShadowLayer. Hardware-accelerated canvases before API 28 render
    // shadow layers only for text, so the view draws on a software layer.
    setLayerType(LAYER_TYPE_SOFTWARE, null)
    // Attributes are read without a default style; the finally block recycles the TypedArray even
    // if a read throws.
    context.theme.obtainStyledAttributes(attrs, GraphStyleable.comparisonGraph, 0, 0).apply {
      try {
        primaryColor = getColor(GraphStyleable.primaryColor, 0)
        icon = getDrawable(GraphStyleable.icon)
        shadowColor = getColor(GraphStyleable.shadowColor, Color.LTGRAY)
        // Band colours default to 0, which is fully transparent ARGB, when the attribute is
        // missing.
        val lowColor = getColor(GraphStyleable.lowColor, 0)
        val fairColor = getColor(GraphStyleable.fairColor, 0)
        val goodColor = getColor(GraphStyleable.goodColor, 0)
        val veryGoodColor = getColor(GraphStyleable.veryGoodColor, 0)
        val excellentColor = getColor(GraphStyleable.excellentColor, 0)
        scoreTextSize = getDimension(GraphStyleable.scoreTextSize, dpToPx(32f))
        labelTextSize = getDimension(GraphStyleable.labelTextSize, dpToPx(12f))
        summaryTextSize = getDimension(GraphStyleable.summaryTextSize, dpToPx(10f))

        //  icon
        icon?.setTint(primaryColor)

        // current dot
        currentDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          color = primaryColor
          style = Paint.Style.FILL
        }

        // score text
        scoreTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          typeface = ResourcesCompat.getFont(context, AppFonts.fontMedium)
          textSize = scoreTextSize
          color = primaryColor
        }

        // tooltip bubble
        tooltipBubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          style = Paint.Style.FILL
          color = primaryColor
        }

        // bars
        lowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          color = lowColor
          style = Paint.Style.FILL
        }
        fairPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          color = fairColor
          style = Paint.Style.FILL
        }
        goodPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          color = goodColor
          style = Paint.Style.FILL
        }
        veryGoodPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          color = veryGoodColor
          style = Paint.Style.FILL
        }
        excellentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          color = excellentColor
          style = Paint.Style.FILL
        }

        //current and averege marker

        // current
        currentMarkerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          this.color = context.getColor(android.R.color.white)
          this.style = Paint.Style.FILL
          // A zero offset gives an even shadow halo around the white ring. The current marker's
          // radius is 15, larger than the average marker's 10.
          setShadowLayer(15f, 0f, 0f, shadowColor)
        }

        // average
        averageMarkerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          this.color = context.getColor(android.R.color.white)
          this.style = Paint.Style.FILL
          setShadowLayer(10f, 0f, 0f, shadowColor)
        }

        averageDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          this.color = context.getColor(AppColorRes.accentColor)
          this.style = Paint.Style.FILL
        }

        // summary text
        summaryTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          typeface = ResourcesCompat.getFont(context, AppFonts.fontRegular)
          textSize = summaryTextSize
          color = context.getColor(AppColorRes.labelColor)
        }

        // average text
        averageTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          typeface = ResourcesCompat.getFont(context, AppFonts.fontMedium)
          textSize = summaryTextSize
          color = context.getColor(AppColorRes.labelColor)
        }

        // tick
        tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          color = context.getColor(AppColorRes.accentColor)
          style = Paint.Style.STROKE
          strokeWidth = dpToPx(1f)
        }

        // tooltip text
        tooltipTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
          typeface = ResourcesCompat.getFont(context, AppFonts.fontBold)
          textSize = labelTextSize
          color = context.getColor(android.R.color.white)
        }

      } finally {
        recycle()
      }
    }
  }

  // margin between summary node label text top padding and average marker
  private val summaryLabelOffset = dpToPx(2f) + summaryTextSize / 2f
  /**
   * Both offsets are declared after init, so summaryTextSize already holds the styled value; with
   * the default 10dp, averageLabelOffset is 10 + 5 = 15dp.
   */
  private val averageLabelOffset = dpToPx(10f) + summaryTextSize / 2f


  private val tooltipGap = dpToPx(4f)
  /**
   * The tooltip's bottom edge sits this far above the view's bottom; with the defaults it is 54 +
   * 5 + 4 = 63dp, which is tooltipGap above the tops of the ticks.
   */
  private val tooltipBottom = graphHeight + tickLength + tooltipGap
  private val tooltipRect = RectF()
  private val tooltipIconSize = dpToPx(28f)
  private val tooltipIconGap = dpToPx(4f)
  private val tooltipPaddingY = dpToPx(3.5f)
  private val tooltipTextGap = dpToPx(4.5f)
  private val tooltipPaddingX = dpToPx(10f)
  /**
   * Height of the band under the filled bubble that holds the arrow.
   */
  private val tooltipArrowOffset = dpToPx(4f)
  private val tooltipArrowWidth = dpToPx(8f)

  private val tooltipBubbleRect = RectF()
  private val tooltipArrowPath = Path()
  private val tooltipIconRect = RectF()
  private val scoreTextBounds = Rect()
  private val labelTextBounds = Rect()
  private lateinit var tooltipTextPaint: Paint

  /**
   * Lays the five bands end to end. Each band starts where the previous one ended and ends at its
   * band's last score times pixelsPerPoint, except the excellent band, which runs to the right
   * padding. The two outer bands then get half-ellipse caps.
   */
  private fun drawBackgroundBar(canvas: Canvas) {
    // draw low rect
    lowRect.apply {
      // Only the first band adds horizontalPadding to its start; all inner boundaries are plain
      // score positions.
      left = horizontalPadding + (HealthscoreBand.LOW.range.first * pixelsPerPoint)
      top = barTop
      right = HealthscoreBand.LOW.range.last * pixelsPerPoint
      bottom = barBottom
    }
    canvas.drawRect(lowRect, lowPaint)
    // low rect left arc path
    lowPath.apply {
      rewind()
      // The path begins one pixel right of horizontalPadding at the strip top, runs to the arc
      // start, and closes after the arc. The filled shape therefore also covers the sliver joining
      // the cap to the band.
      moveTo(horizontalPadding + 1f, barTop)
      with(lowArcRect) {
        left = 0f
        top = barTop
        // The arc bounds span 0 to 2 × padding + 1, so the cap's centre is at padding + 0.5;
        // vertically the cap fills the strip.
        right = 1f + (2f * horizontalPadding)
        bottom = barBottom
      }
      // Android measures angles clockwise from 3 o'clock, so starting at 90° and sweeping 180°
      // traces the left half from the bottom, through the left, to the top.
      arcTo(lowArcRect, 90f, 180f)
      close()
    }
    canvas.drawPath(lowPath, lowPaint)

    // draw fair rect
    fairRect.apply {
      left = lowRect.right
      top = barTop
      right = HealthscoreBand.FAIR.range.last * pixelsPerPoint
      bottom = barBottom
    }
    canvas.drawRect(fairRect, fairPaint)

    // draw good rect
    goodRect.apply {
      left = fairRect.right
      top = barTop
      right = HealthscoreBand.GOOD.range.last * pixelsPerPoint
      bottom = barBottom
    }
    canvas.drawRect(goodRect, goodPaint)

    // draw very good rect
    veryGoodRect.apply {
      left = goodRect.right
      top = barTop
      right = HealthscoreBand.VERY_GOOD.range.last * pixelsPerPoint
      bottom = barBottom
    }
    canvas.drawRect(veryGoodRect, veryGoodPaint)

    // draw excellent rect
    excellentRect.apply {
      left = veryGoodRect.right
      top = barTop
      // Unlike the inner bands, this one ends at the view width minus the padding, not at a range
      // end.
      right = measuredWidth - horizontalPadding
      bottom = barBottom
    }
    canvas.drawRect(excellentRect, excellentPaint)
    // excellent rect right arc path
    excellentPath.apply {
      rewind()
      moveTo(measuredWidth - horizontalPadding - 1f, barTop)
      with(excellentArcRect) {
        left = measuredWidth - (2f * horizontalPadding) - 1f
        top = barTop
        right = measuredWidth.toFloat()
        bottom = barBottom
      }
      // Starting at -90° and sweeping 180° clockwise traces the right half from the top, through
      // the right, to the bottom.
      arcTo(excellentArcRect, -90f, 180f)
      close()
    }
    canvas.drawPath(excellentPath, excellentPaint)
  }

  /**
   * Draws ticks at 100, 200 … 900 points. On the ninth pass it also adds ticks 2dp in from each
   * edge, so 11 ticks are drawn per frame. Each tick rises tickLength upward from graphHeight
   * above the view's bottom.
   */
  private fun drawTicks(canvas: Canvas) {
    repeat(9) { i ->
      val tick = i + 1
      canvas.drawLine(
        (tick * 100f) * pixelsPerPoint,
        measuredHeight - graphHeight,
        (tick * 100f) * pixelsPerPoint,
        measuredHeight - graphHeight - tickLength,
        tickPaint
      )
      when (tick) {
        9 -> {
          // draw tick at x = 2 dp
          canvas.drawLine(
            dpToPx(2f),
            measuredHeight - graphHeight,
            dpToPx(2f),
            measuredHeight - graphHeight - tickLength,
            tickPaint
          )
          // draw tick at x = measuredWidth - 2 dp
          canvas.drawLine(
            measuredWidth - dpToPx(2f),
            measuredHeight - graphHeight,
            measuredWidth - dpToPx(2f),
            measuredHeight - graphHeight - tickLength,
            tickPaint
          )
        }
      }
    }
  }

  /**
   * Clamps x to [radius, width − radius] so the circle stays inside the view; for example, width
   * 1000px and score 1000 give x 1000, which is clamped to 1000 − radius. drawSummaryLabels reuses
   * the stored result.
   */
  private fun drawAverageMarker(canvas: Canvas) {
    averageX = averageHealthScore * pixelsPerPoint
    if (averageX > measuredWidth - averageMarkerRadius) {
      averageX = measuredWidth - averageMarkerRadius
    } else if (averageX < averageMarkerRadius) {
      averageX = averageMarkerRadius
    }
    canvas.apply {
      // Both circles are centred on the strip's vertical middle: the shadowed white ring first,
      // then the smaller accent dot over it.
      drawCircle(averageX, barBottom - (markerHeight / 2f), averageMarkerRadius, averageMarkerPaint)
      drawCircle(averageX, barBottom - (markerHeight / 2f), averageDotRadius, averageDotPaint)
    }
  }

  /**
   * Same clamping as the average marker, using the larger radius; drawTooltip anchors on the
   * stored currentX.
   */
  private fun drawCurrentMarker(canvas: Canvas) {
    currentX = currentHealthScore * pixelsPerPoint
    if (currentX > measuredWidth - currentMarkerRadius) {
      currentX = measuredWidth - currentMarkerRadius
    } else if (currentX < currentMarkerRadius) {
      currentX = currentMarkerRadius
    }
    canvas.apply {
      drawCircle(currentX, barBottom - (markerHeight / 2f), currentMarkerRadius, currentMarkerPaint)
      drawCircle(currentX, barBottom - (markerHeight / 2f), currentDotRadius, currentDotPaint)
    }
  }

  /**
   * Draws three pairs under the strip: the low range start with its band name at the left edge,
   * the excellent range end with its band name at the right edge, and the average score with its
   * label under the average marker. It drops or shifts pieces when the centred average label would
   * overlap a side pair. It reads averageX, so it must run after drawAverageMarker.
   */
  private fun drawSummaryLabels(canvas: Canvas) {
    val lowText = HealthscoreBand.LOW.range.first.toString()
    val lowTextWidth = summaryTextPaint.measureText(lowText)
    val lowLabel = context.getString(ResourceIds.subcategory_summary_score_low).uppercase(Locale.getDefault())
    val lowLabelWidth = summaryTextPaint.measureText(lowLabel)
    val excellentText = HealthscoreBand.EXCELLENT.range.last.toString()
    val excellentTextWidth = summaryTextPaint.measureText(excellentText)
    val excellentTextX = measuredWidth - excellentTextWidth
    val excellentLabel = context.getString(ResourceIds.subcategory_summary_score_excellent).uppercase(Locale.getDefault())
    val excellentLabelWidth = summaryTextPaint.measureText(excellentLabel)
    val excellentLabelX = measuredWidth - excellentLabelWidth
    val avgText = averageHealthScore.toString()
    val avgTextWidth = averageTextPaint.measureText(avgText)
    val avgLabel = context.getString(ResourceIds.wheel_revelation_avarage_score).uppercase(Locale.getDefault())
    val avgLabelWidth = averageTextPaint.measureText(avgLabel)
    val avgX = averageX
    // The numbers share one baseline; the labels sit averageLabelOffset lower.
    val textY = barBottom + summaryLabelOffset + summaryTextPaint.textSize
    val avgLabelY = barBottom + summaryLabelOffset + averageLabelOffset + summaryTextPaint.textSize

    // if label doesn't collide with summary labels, draw everything
    if (avgX + (avgLabelWidth / 2f) < excellentLabelX && avgX - (avgLabelWidth / 2f) > lowLabelWidth) {
      with(canvas) {
        // textAlign is set on shared paints and persists between frames, so every branch sets the
        // alignment it needs before drawing.
        averageTextPaint.textAlign = Paint.Align.CENTER
        drawText(avgText, avgX, textY, averageTextPaint)
        drawText(avgLabel, avgX, avgLabelY, averageTextPaint)

        summaryTextPaint.textAlign = Paint.Align.LEFT
        drawText(excellentText, excellentTextX, textY, summaryTextPaint)
        drawText(excellentLabel, excellentLabelX, avgLabelY, summaryTextPaint)

        summaryTextPaint.textAlign = Paint.Align.RIGHT
        // Right-aligned at its own width, each low-side string starts exactly at x 0.
        drawText(lowText, lowTextWidth, textY, summaryTextPaint)
        drawText(lowLabel, lowLabelWidth, avgLabelY, summaryTextPaint)
      }
      return
    }

    // right side of average label collides with excellent score label
    if (avgX + (avgLabelWidth / 2f) >= excellentLabelX) {
      // avg text doesn't collide with excellent text
      if (avgX + (avgTextWidth / 2f) <= excellentTextX) {
        // The excellent label is omitted, and the average label is right-aligned to the right edge
        // of the centred average number.
        with(canvas) {
          summaryTextPaint.textAlign = Paint.Align.LEFT
          drawText(excellentText, excellentTextX, textY, summaryTextPaint)
          averageTextPaint.textAlign = Paint.Align.CENTER
          drawText(avgText, avgX, textY, averageTextPaint)
          averageTextPaint.textAlign = Paint.Align.RIGHT
          drawText(avgLabel, avgX + (avgTextWidth / 2f), avgLabelY, averageTextPaint)
        }
        // right side of avg text collides with excellent score text
      } else if (avgX + (avgTextWidth / 2f) <= measuredWidth) {
        // Here the excellent number is dropped as well, because the average number would reach
        // into it.
        with(canvas) {
          averageTextPaint.textAlign = Paint.Align.CENTER
          drawText(avgText, avgX, textY, averageTextPaint)
          averageTextPaint.textAlign = Paint.Align.RIGHT
          drawText(avgLabel, avgX + (avgTextWidth / 2f), avgLabelY, averageTextPaint)
        }
      } else {
        // right side of avg text collides with view right edge
        with(canvas) {
          // Both average lines are pinned to the view's right edge.
          averageTextPaint.textAlign = Paint.Align.RIGHT
          drawText(avgText, measuredWidth.toFloat(), textY, averageTextPaint)
          drawText(avgLabel, measuredWidth.toFloat(), avgLabelY, averageTextPaint)
        }
      }

      // The low side is unaffected in this case, so its pair is drawn as usual.
      summaryTextPaint.textAlign = Paint.Align.RIGHT
      with(canvas) {
        drawText(lowText, lowTextWidth, textY, summaryTextPaint)
        drawText(lowLabel, lowLabelWidth, avgLabelY, summaryTextPaint)
      }
    }

    // left side of avg label collides with low score label
    if (avgX - (avgLabelWidth / 2f) <= lowLabelWidth) {
      // left side of avg text doesn't collide with low score text
      if (avgX - (avgTextWidth / 2f) >= lowTextWidth) {
        // The left-side check is a separate if, not an else, so both blocks run for a label that
        // overlaps both sides. This branch mirrors the right side: the low label is dropped, and
        // the average label is left-aligned to the left edge of the average number.
        summaryTextPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText(lowText, lowTextWidth, textY, summaryTextPaint)
        averageTextPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(avgText, avgX, textY, averageTextPaint)
        averageTextPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(avgLabel, avgX - (avgTextWidth / 2f), avgLabelY, averageTextPaint)
        // left side of avg text doesn't collide with view left edge
      } else if (avgX - (avgTextWidth / 2f) >= 0) {
        averageTextPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(avgText, avgX, textY, averageTextPaint)
        averageTextPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(avgLabel, avgX - (avgTextWidth / 2f), avgLabelY, averageTextPaint)
      } else {
        // left side of avg text collides with view left edge
        averageTextPaint.textAlign = Paint.Align.LEFT
        with(canvas) {
          // Both average lines are pinned to x 0.
          drawText(avgText, 0f, textY, averageTextPaint)
          drawText(avgLabel, 0f, avgLabelY, averageTextPaint)
        }
      }
      // The excellent side is unaffected here, so its pair is drawn as usual.
      summaryTextPaint.textAlign = Paint.Align.LEFT
      with(canvas) {
        drawText(excellentText, excellentTextX, textY, summaryTextPaint)
        drawText(excellentLabel, excellentLabelX, avgLabelY, summaryTextPaint)
      }
    }
  }


  /**
   * Builds the tooltip from two rows: the icon plus the score on top, and the upper-cased advice
   * text on a filled rounded rectangle below, with an arrow pointing at currentX. It reads
   * currentX, so it must run after drawCurrentMarker.
   */
  private fun drawTooltip(canvas: Canvas) {
    // When the mapper returns no resource for the score, the label is empty and its row shrinks to
    // padding.
    val tooltipText = ScoreResourceMapper.getScoreAdviceRes(currentHealthScore)?.let {
      val str = context.getString(it)
      str.uppercase(Locale.getDefault())
    } ?: ""
    val tooltipScore = currentHealthScore.toString()

    tooltipTextPaint.getTextBounds(tooltipText, 0, tooltipText.length, labelTextBounds)
    scoreTextPaint.getTextBounds(tooltipScore, 0, tooltipScore.length, scoreTextBounds)

    // tooltip text
    val labelWidth = tooltipTextPaint.measureText(tooltipText)
    val bubbleLabelWidth = labelWidth + 2 * tooltipPaddingX
    val bubbleScoreWidth = scoreTextPaint.measureText(currentHealthScore.toString()) + tooltipIconSize + tooltipIconGap
    // The width fits the wider row; for example, a 60px label with 10px padding gives 80, while a
    // 50px score plus a 28px icon and a 4px gap gives 82, so 82 wins.
    val bubbleWidth = maxOf(bubbleLabelWidth, bubbleScoreWidth)
    val bubbleTopH = maxOf(tooltipIconSize + 2 * tooltipPaddingY, scoreTextBounds.height() + 2 * tooltipPaddingY)
    val bubbleBottomH = labelTextBounds.height() + 2 * tooltipTextGap
    // The rows and the arrow band stack into the total height; the bottom is fixed at
    // tooltipBottom, so the tooltip grows upward.
    val bubbleH = bubbleTopH + bubbleBottomH + tooltipArrowOffset

    // arrow, bubble & icon shape
    // tooltipX needs to be inside bounds, otherwise shape will get truncated
    when {
      // Near the left edge the tooltip starts at currentX and extends right, and the arrow becomes
      // a notch on its left side; a centred tooltip would otherwise be cut off at x 0.
      currentX - (bubbleWidth / 2f) <= 0 -> {
        tooltipRect.set(
          currentX, measuredHeight - tooltipBottom - bubbleH, currentX + bubbleWidth, measuredHeight - tooltipBottom
        )
        tooltipArrowPath.apply {
          rewind()
          moveTo(currentX, tooltipRect.bottom - 1)
          lineTo(currentX + (tooltipArrowWidth / 2f), tooltipRect.bottom - tooltipArrowOffset - 1)
          lineTo(currentX, tooltipRect.bottom - (2 * tooltipArrowOffset))
          close()
        }
      }
      // Mirror of the left case: the tooltip ends at currentX, and the notch points left.
      currentX + (bubbleWidth / 2f) >= measuredWidth -> {
        tooltipRect.set(
          currentX - bubbleWidth, measuredHeight - tooltipBottom - bubbleH, currentX, measuredHeight - tooltipBottom
        )
        tooltipArrowPath.apply {
          rewind()
          moveTo(currentX, tooltipRect.bottom - 1)
          lineTo(currentX, tooltipRect.bottom - (2 * tooltipArrowOffset))
          lineTo(currentX - (tooltipArrowWidth / 2f), tooltipRect.bottom - tooltipArrowOffset - 1)
          close()
        }
      }
      else -> {
        // Centred case: the arrow is a downward triangle whose tip touches tooltipRect.bottom at
        // currentX and whose base, tooltipArrowWidth wide, lies one pixel inside the filled
        // bubble.
        tooltipRect.set(
          currentX - bubbleWidth / 2f,
          measuredHeight - tooltipBottom - bubbleH,
          currentX + bubbleWidth / 2f,
          measuredHeight - tooltipBottom
        )
        tooltipArrowPath.apply {
          rewind()
          moveTo(currentX, tooltipRect.bottom)
          lineTo(currentX + (tooltipArrowWidth / 2f), tooltipRect.bottom - tooltipArrowOffset - 1)
          lineTo(currentX - (tooltipArrowWidth / 2f), tooltipRect.bottom - tooltipArrowOffset - 1)
          close()
        }
      }
    }

    canvas.apply {
      // draw tooltip arrow
      drawPath(tooltipArrowPath, tooltipBubblePaint)

      // draw tooltip bubble
      with(tooltipBubbleRect) {
        set(
          tooltipRect.left,
          tooltipRect.bottom - tooltipArrowOffset - bubbleBottomH,
          tooltipRect.right,
          tooltipRect.bottom - tooltipArrowOffset
        )
        // Only the label row is filled; the icon and score above it are drawn without a
        // background.
        drawRoundRect(this, dpToPx(5f), dpToPx(5f), tooltipBubblePaint)
      }

      // draw tooltip label text
      val labelX = (tooltipRect.width() - bubbleLabelWidth) / 2f
      // The label is centred across the tooltip width, with its baseline tooltipTextGap above the
      // filled bubble's bottom.
      drawText(
        tooltipText,
        labelX + tooltipRect.left + tooltipPaddingX,
        tooltipRect.bottom - tooltipArrowOffset - tooltipTextGap,
        tooltipTextPaint
      )

      // draw tooltip icon
      val iconTopOffsetY = (bubbleTopH - (tooltipIconSize + 2 * tooltipPaddingY)) / 2f + tooltipPaddingY
      // iconX centres the icon, gap and score as one group. iconTopOffsetY centres the icon in the
      // top row and equals tooltipPaddingY when the icon is the taller item.
      val iconX = (tooltipRect.width() - bubbleScoreWidth) / 2f
      // tooltipBubbleRect.left equals tooltipRect.left, so this box is exactly tooltipIconSize
      // wide.
      tooltipIconRect.set(
        tooltipRect.left + iconX, tooltipRect.top + iconTopOffsetY, tooltipBubbleRect.left + iconX + tooltipIconSize, tooltipRect.top + iconTopOffsetY + tooltipIconSize
      )
      val drawableRect = Rect()
      // Drawable bounds take integers, so the float box is rounded first.
      tooltipIconRect.round(drawableRect)
      icon?.apply {
        bounds = drawableRect
        draw(canvas)
      }

      // draw tooltip score text
      val topOffsetY = (bubbleTopH - (scoreTextBounds.height() + 2 * tooltipPaddingY)) / 2f
      // The score follows the icon and the gap. Its baseline centres the measured text height in
      // the top row; for example, a 35px row, 24px-high text and 3.5px padding give topOffsetY (35
      // − 31) / 2 = 2.
      val scoreX = tooltipBubbleRect.left + iconX + tooltipIconSize + tooltipIconGap
      val scoreY = tooltipRect.top + tooltipPaddingY + topOffsetY + scoreTextBounds.height()
      drawText(
        currentHealthScore.toString(), scoreX, scoreY, scoreTextPaint
      )
    }
  }

  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)
    // The nullable canvas in this override's signature means nothing is drawn when it is null.
    canvas?.let {
      drawBackgroundBar(it)
      drawTicks(it)
      // The bar and ticks always draw; the rest draws only when both scores are in 0..1000. The
      // markers must come first, because the labels and tooltip read the x positions they store.
      if (averageHealthScore in 0..1000 && currentHealthScore in 0..1000) {
        drawAverageMarker(it)
        drawCurrentMarker(it)
        drawSummaryLabels(it)
        drawTooltip(it)
      }
    }
  }

  /**
   * Keeps super's measurement and derives the scale and strip position from the measured size;
   * every draw helper depends on these values.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    pixelsPerPoint = (measuredWidth.toFloat()) / 1000
    barTop = measuredHeight - markerHeight - barHeight
    barBottom = measuredHeight - barHeight
  }
}
