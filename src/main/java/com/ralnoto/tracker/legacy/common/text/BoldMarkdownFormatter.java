/*
 * Bolds text wrapped in doubled * or _ markers in a TextView. It hands MarkdownHelper.linkifyText
 * the pattern, a lambda that strips the wrapper, and a factory that makes a fresh bold StyleSpan
 * for each match.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.utils.DataSources;

import java.util.regex.Pattern;

public class BoldMarkdownFormatter extends MarkdownRange {

  /**
   * Mixed marker pairs such as *_ also match.
   */
  private static Pattern boldPattern = Pattern.compile("[\\*_]{2}(.+?)[\\*_]{2}");

  public static void applyBold(@NonNull TextView view) {
    MarkdownHelper.linkifyText(view, boldPattern, text -> {
      return DataSources.stripWrapper(text, "**", "__");
    }, new SpanFactory() {
      @Override
      StyleSpan createSpan() {
        return new StyleSpan(Typeface.BOLD);
      }
    });
  }

}
