/*
 * Inflates the last-sync layout and fills it from a LastSyncTimeUiModel. bind fills a shared
 * message template with the tracker label, the time label and the link text. It then styles the
 * link range with the colour, typeface and size of a hidden source view and makes that range
 * clickable, with the click invoking the model's onLinkClick. The movement method is set last so
 * that touches on the span reach its handler.
 */
package com.ralnoto.tracker.shared.features.lastsynctime

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnoto.tracker.shared.common.ui.ClickableEffectMovementMethod
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.common.ui.colorForEnabledPressed
import com.mitefen.R
import app.core.base.span.CustomTypefaceSpan

class LastSyncTimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object {

        /**
         * Defaults to not attaching, as a RecyclerView needs; the section view passes true.
         */
        fun create(parent: ViewGroup, attachToRoot: Boolean = false): LastSyncTimeViewHolder {
            return LastSyncTimeViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.tracker_last_sync_section,
                        parent,
                        attachToRoot
                    )
            )
        }

    }

    fun bind(
        lastSyncTimeUiModel: LastSyncTimeUiModel,
        newLine: Boolean = false
    ) = with(itemView) {
        // With newLine, a line break is put before the link so the link starts on its own line.
        val newLineSeparator = if (newLine) "\n" else ""
        val finalText = context.getString(R.string.tracker_last_sync_time_common_message)
        // Non-breaking spaces keep the link text on a single line
        val link =
            itemView.context.getString(lastSyncTimeUiModel.linkStringResId).replace(
                " ",
                context.getString(R.string.non_breaking_space)
            )
        val template = TextTemplate.replaceTokens(
            finalText,
            "tracker" to lastSyncTimeUiModel.trackerLabel,
            "time" to lastSyncTimeUiModel.timeLabel,
            "link" to "${newLineSeparator}${link}"
        )
        val divider = findViewById<View>(R.id.tracker_last_sync_separator)
        val description = findViewById<TextView>(R.id.tracker_last_sync_description)
        val sourceView = findViewById<TextView>(R.id.mock_link_tv)
        val icon = findViewById<ImageView>(R.id.tracker_last_sync_icon)
        icon.setImageResource(lastSyncTimeUiModel.iconResId)
        divider.visibility = View.VISIBLE
        // The spans start at the first occurrence of the link text, so if the tracker or time
        // label contains that same text, the earlier spot gets the styling. For a link of length 8
        // found at index 30, the spans cover 30 to 38.
        val startIndex = template.indexOf(link)
        val endIndex = startIndex + link.length
        // The link part takes its look from the hidden source view
        description.text = SpannableStringBuilder(template).apply {
            setSpan(
                ForegroundColorSpan(sourceView.currentTextColor),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                CustomTypefaceSpan(sourceView.typeface, sourceView.textSize),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Normal and pressed colours both come from the source view, so the link changes
            // colour while pressed. The click reads onLinkClick when it fires, so a handler set
            // after bind is still used.
            setSpan(
                ClickableEffectMovementMethod.createEffectSpan(
                    normalColor = sourceView.currentTextColor,
                    pressedColor = sourceView.textColors.colorForEnabledPressed(
                        sourceView.currentTextColor
                    )
                ) {
                    lastSyncTimeUiModel.onLinkClick?.invoke()
                },
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        description.movementMethod = ClickableEffectMovementMethod
    }

}
