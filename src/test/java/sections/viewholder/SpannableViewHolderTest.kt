/*
 * Binds a message with an action word into SpannableViewHolder and inspects the ClickableSpans on
 * its text view. Each test rebinds the same holder to check that a word absent from the message
 * leaves plain text.
 */
package sections.viewholder

import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.FrameLayout
import android.widget.TextView
import com.mitefen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpannableViewHolderTest {

    private val holder = SpannableViewHolder.create(FrameLayout(RuntimeEnvironment.getApplication()))
    private val text get() = holder.itemView.findViewById<TextView>(R.id.messageTv).text as Spanned

    @Test
    fun onlyTheActionPartIsClickableAndRunsTheAction() {
        val seen = mutableListOf<Context>()
        holder.bind("Tap here now", "here") { seen += it }

        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        // "here" starts at index 4 of "Tap here now" and ends before index 8.
        assertEquals(4 to 8, text.getSpanStart(span) to text.getSpanEnd(span))
        span.onClick(holder.itemView)
        // The action receives the clicked view's context, checked by identity.
        assertSame(holder.itemView.context, seen.single())

        // The word is absent from the message, so no span is expected and the text stays as given;
        // this also shows the earlier span is gone.
        holder.bind("Tap here now", "there") { seen += it }
        assertEquals(0, text.getSpans(0, text.length, ClickableSpan::class.java).size)
        assertEquals("Tap here now", text.toString())
    }
}
