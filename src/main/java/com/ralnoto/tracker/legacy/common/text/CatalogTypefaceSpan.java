/*
 * Span that puts the application's medium typeface on the paint both when text is measured and
 * when it is drawn, so measured widths match the drawn glyphs.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class CatalogTypefaceSpan extends MetricAffectingSpan {
  @Override
  public void updateDrawState(@NonNull TextPaint ds) {
    // The typeface is looked up from the application instance on every call rather than held by
    // the span.
    TrackerApplication applicationContext = TrackerApplication.getInstance();
    Typeface tf = ViewUtils.getMediumTypeface(applicationContext);
    ds.setTypeface(tf);
  }

  @Override
  public void updateMeasureState(@NonNull TextPaint paint) {
    TrackerApplication applicationContext = TrackerApplication.getInstance();
    Typeface tf = ViewUtils.getMediumTypeface(applicationContext);
    paint.setTypeface(tf);
  }
}
