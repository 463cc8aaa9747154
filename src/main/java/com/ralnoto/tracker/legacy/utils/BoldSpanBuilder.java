/*
 * Wraps a message in a Spannable and bolds the first occurrence of each given substring. Null or
 * empty substrings, and ones not found in the message, are skipped.
 */
package com.ralnoto.tracker.legacy.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

public class BoldSpanBuilder {
  public static Spannable boldSubstrings(String msg, String... stringsToBold) {
    Spannable spannable = new SpannableString(msg);
    try {
      for (String s : stringsToBold) {
        if (TextUtils.isEmpty(s)) {
          continue;
        }
        
        final int index = msg.indexOf(s);
        if (index != -1) {
          spannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
    } catch (Throwable t) {
      // Any failure drops every span set so far and returns the message unstyled.
      ErrorReporter.logException(t);
      return new SpannableString(msg);
    }
    
    return spannable;
  }
}
