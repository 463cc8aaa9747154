/*
 * Binds a subcategory summary row. The score level is appended to the title as a
 * highlight-coloured, clickable run that ends in an info icon, and a link row with an end arrow
 * opens the assessment for the row's category. Clicking the score calls the constructor's
 * callback, while the link starts AssessmentActivity directly. Colours and fonts come from the
 * ThemeManager passed to each bind.
 */
package com.ralnoto.tracker.shared.features.subscore.ui

import android.app.Activity
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.resources.AppConstants
import app.resources.AttrIds
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.ViewIds
import app.theme.ThemeManager
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.common.ui.ClickableEffectMovementMethod
import com.ralnoto.tracker.shared.common.ui.SnackbarEdge
import com.ralnoto.tracker.shared.common.ui.colorForEnabledPressed
import com.ralnoto.tracker.shared.common.ui.customViews.AccurateWidthMultilineTextView
import com.ralnoto.tracker.shared.common.ui.setForegroundColor
import com.ralnoto.tracker.shared.common.ui.setIconText
import com.ralnoto.tracker.shared.common.ui.setTypefaceSpan
import com.ralnoto.tracker.shared.features.assessment.AssessmentActivity

class SubcategorySummaryViewHolder(
    itemView: View,
    val onSubcategorySummaryClicked: (Category) -> Unit
) : RecyclerView.ViewHolder(itemView) {
  companion object Factory {
    fun create(
        parent: ViewGroup,
        onSubcategorySummaryClicked: (Category) -> Unit
    ): SubcategorySummaryViewHolder =
        SubcategorySummaryViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutIds.subcategory_summary_item_layout, parent, false),
            onSubcategorySummaryClicked)
  }

  /**
   * Builds a new SpannableString from the text, the separator and a space, with IconSpan over that
   * last space; if the info drawable cannot be loaded, the receiver comes back unchanged.
   */
  private fun Spannable.addIconSpan(@ColorInt color: Int): Spannable {
    ContextCompat.getDrawable(itemView.context, AppConstants.ic_info)?.apply {
      val separator = itemView.context.getString(ResourceIds.non_breaking_space)
      // Only the receiver's characters are copied, so its spans are lost; for "Good" and a
      // one-character separator the result has six characters and the icon covers index 5 to 6.
      val combinedIconText = SpannableString("${this@addIconSpan}$separator ")
      colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
      // IconSpan sizes and places the icon from these bounds and reports their right edge as its
      // width, so without them the icon would take no space.
      setBounds(0, 0, intrinsicWidth, intrinsicHeight)
      combinedIconText.setSpan(
          IconSpan(this), combinedIconText.length - 1, combinedIconText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      return combinedIconText
    }

    return this
  }

  private fun openAssessment(model: SubcategorySummaryUiModel, view: View) {
    (view.context as Activity?)?.let { AssessmentActivity.start(it, model.category) }
  }

  private fun Spannable.styleTitle(brandManager: ThemeManager, onClick: () -> Unit): Spannable {
    val scoreTextView = itemView.findViewById<TextView>(ViewIds.subcategorySummaryTitleTv)
    val highlightColor = brandManager.getColorForAttr(itemView.context, AttrIds.brandHighlightColor)
    val scoreIcon = addIconSpan(highlightColor)
    scoreIcon.setForegroundColor(highlightColor)
    val scoreFont =
        Typeface.create(
            ResourcesCompat.getFont(
                itemView.context,
                brandManager.getAnyResForAttr(itemView.context, AttrIds.brandBoldItalicFont)),
            Typeface.NORMAL)
    scoreIcon.setTypefaceSpan(scoreFont, scoreTextView.textSize, 0, scoreIcon.length)
    // The click span covers the whole score and icon; its pressed colour comes from the title
    // view's link colours.
    scoreIcon.setSpan(
        ClickableEffectMovementMethod.createEffectSpan(
            highlightColor,
            scoreTextView.linkTextColors.colorForEnabledPressed(highlightColor),
            { onClick() }), 0, scoreIcon.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // Without a movement method the text view does not pass touches to the span, and the
    // transparent highlight stops a selection background from showing on press.
    scoreTextView.movementMethod = ClickableEffectMovementMethod
    scoreTextView.highlightColor = android.graphics.Color.TRANSPARENT

    return scoreIcon
  }

  /**
   * Leaves the icon, title and feedback views untouched when scoreLevel is null, but updates the
   * link row on every call.
   */
  fun bind(model: SubcategorySummaryUiModel, brandManager: ThemeManager) {
    // score title
    model.scoreLevel?.let { scoreTitle ->
      itemView.findViewById<ImageView>(ViewIds.subcategorySummaryIconIv).setImageResource(model.iconResId)
      val scoreSpan =
          SpannableString(scoreTitle).styleTitle(brandManager) {
            onSubcategorySummaryClicked(model.category)
          }
      // For title "Sleep" and score "Good" this gives "Sleep Good" followed by the separator and
      // icon, with only "Good" and the icon styled and clickable.
      val builder = SpannableStringBuilder(model.title).append(" ").append(scoreSpan)
      itemView.findViewById<AccurateWidthMultilineTextView>(ViewIds.subcategorySummaryTitleTv)
          .setText(builder, TextView.BufferType.SPANNABLE)

      // score feedback
      itemView.findViewById<TextView>(ViewIds.subcategorySummaryFeedbackTv).text = model.feedback ?: ""
    }

    // link
    val linkTextView = itemView.findViewById<TextView>(ViewIds.subcategorySummaryActionTv)
    // When the arrow drawable cannot be loaded, the view is made visible but its text and click
    // listener are not set in this bind.
    if (model.linkText.isNotEmpty()) {
      linkTextView.isVisible = true
      ContextCompat.getDrawable(itemView.context, AppConstants.ic_arrow)?.let { arrow ->
        linkTextView.setIconText(
            model.linkText, arrow, position = SnackbarEdge.END)
        linkTextView.setOnClickListener { openAssessment(model, it) }
      }
    } else {
      // Clearing the listener keeps a recycled holder from opening the previous row's assessment.
      linkTextView.isVisible = false
      linkTextView.setOnClickListener(null)
    }
  }
}
