// Stand-in for the data-binding adapters' TextViewBindingAdapter (not served): sets a bound text only when it differs from the shown one.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence shown = view.getText();
        if (text == shown) {
            return;
        }
        if (text == null || text.length() == 0) {
            // null and "" both mean an empty view.
            if (shown == null || shown.length() == 0) {
                return;
            }
        } else if (text instanceof Spanned) {
            // Spans count: a styled text replaces the same plain characters.
            if (text.equals(shown)) {
                return;
            }
        } else if (shown != null && !(shown instanceof Spanned) && text.toString().contentEquals(shown)) {
            return;
        }
        view.setText(text);
    }
}
