/*
 * Italicizes text wrapped in single * or _ markers in a TextView. It passes
 * MarkdownHelper.linkifyText the pattern, a lambda that removes the markers, and a factory giving
 * a fresh italic StyleSpan for each match.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.utils.DataSources;

import java.util.regex.Pattern;

public class ItalicMarkdownFormatter extends MarkdownRange {

  /**
   * The lazy group stops at the next marker, so "*a* b *c*" yields two matches.
   */
  private static Pattern italicPattern = Pattern.compile("[\\*_]{1}(.+?)[\\*_]{1}");

  static void applyItalic(@NonNull final TextView view) {
    MarkdownHelper.linkifyText(view, italicPattern, text -> {
      return DataSources.stripWrapper(text, "*", "_");
    }, new SpanFactory() {
      @Override
      StyleSpan createSpan() {
        return new StyleSpan(android.graphics.Typeface.ITALIC);
      }
    });
  }

}
