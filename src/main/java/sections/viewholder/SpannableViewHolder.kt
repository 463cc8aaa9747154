/*
 * Shows a message in which one substring is a tappable link that runs a Context action. bind finds
 * the first occurrence of the action part and attaches an ActionSpan there. It then copies the
 * font, size and color of a hidden styled text view onto that range, and LinkMovementMethod routes
 * taps on the span to the action. If the part is not found, the whole message is shown without a
 * span.
 */
package sections.viewholder

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.setForegroundColor
import com.ralnoto.tracker.shared.common.ui.setTypefaceSpan

class SpannableViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    fun bind(
        messageFull: String,
        messageActionPart: String,
        action: ((Context) -> Unit)
    ) {
        val tv: TextView = itemView.findViewById(R.id.messageTv)
        val spannableString = SpannableString(messageFull)
        val actionSpan = ActionSpan(action, tv)
        // indexOf matches only the first occurrence; for example, full text "Tap here, here" with
        // part "here" gives from 4 and to 8.
        val from = messageFull.indexOf(messageActionPart)

        if (from != -1) {
            val to = from + messageActionPart.length
            spannableString.setSpan(actionSpan, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The clickable part takes its font and color from the hidden link-styled text view
            with(itemView.findViewById<TextView>(R.id.mockLinkTv)) {
                val typeFace: Typeface = typeface
                val textSize = textSize
                spannableString.setTypefaceSpan(typeFace, textSize, from, to)
                spannableString.setForegroundColor(currentTextColor, from, to)
            }
        }

        tv.text = spannableString
        // Without this movement method the text view would not pass taps on to the ClickableSpan.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Keeps the message TextView so it can be redrawn when the span's draw state is updated.
     */
    private class ActionSpan(
        private val action: ((Context) -> Unit),
        private val view: TextView
    ) : ClickableSpan() {

        /**
         * The view passed in is the text view that was tapped, and its context is what the action
         * receives.
         */
        override fun onClick(view: View) {
            action.invoke(view.context)
        }

        // Skips the default link styling and only redraws the text view
        override fun updateDrawState(ds: TextPaint) {
            view.postInvalidate()
        }
    }

    companion object {

        fun create(parent: ViewGroup): SpannableViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.spannable_navigation_section, parent, false)

            return SpannableViewHolder(view)
        }
    }
}
