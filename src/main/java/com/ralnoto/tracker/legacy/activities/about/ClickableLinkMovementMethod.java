/*
 * Turns a touch on a `TextView` into a link callback. On `ACTION_DOWN` it maps the touch point to
 * a character offset, finds a `URLSpan` there and hands its URL to the listener. With no span, the
 * whole text counts as the link only if it matches `Patterns.WEB_URL`. The return value says
 * whether the touch was consumed. Any exception is logged, and the event then goes to the default
 * `LinkMovementMethod` handling.
 */
package com.ralnoto.tracker.legacy.activities.about;

import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public class ClickableLinkMovementMethod extends LinkMovementMethod {

    /**
     * May be null; then no touch is reported as handled.
     */
    private OnLinkClickListener listener;

    public interface OnLinkClickListener {
        /**
         * Return true to mark the touch as consumed; the text is null only if the span or parsed
         * URI gives none.
         */
        boolean onLinkClicked(@Nullable String text);
    }

    public ClickableLinkMovementMethod(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        // Every other action returns false without calling `super`, so `LinkMovementMethod`'s own
        // handling never runs for those events.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        boolean handled;

        try {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates. For example, a touch at x=120 with
            // 16 px left padding and scrollX 0 becomes x=104.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            // The vertical position picks the line, and the horizontal one gives the nearest
            // character offset on that line.
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            // A zero-length range at the offset returns the spans covering that character; when
            // several overlap, only the first is used.
            URLSpan[] link = buffer.getSpans(offset, offset, URLSpan.class);

            if (link.length != 0) {
                String text = link[0].getURL();
                handled = listener != null && listener.onLinkClicked(text);
            } else {
                // Without a URL span under the touch, the whole text is treated as the link
                // only when it is itself a web URL
                Uri uri = Uri.parse(buffer.toString());
                handled = uri != null && !uri.toString().isEmpty() && Patterns.WEB_URL.matcher(uri.toString()).matches()
                        && listener != null && listener.onLinkClicked(uri.toString());
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
            // Falling back to `super` keeps touch handling working when layout lookup or the
            // listener throws.
            return super.onTouchEvent(widget, buffer, event);
        }

        return handled;
    }
}
