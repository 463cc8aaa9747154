/*
 * Clickable span that draws its text in a fixed color. On click it passes the view and link target
 * to the listener when both are set.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.text.TextPaint;
import android.view.View;

import androidx.annotation.ColorInt;

public class ColorLinkSpan extends LinkSpan {
  private final int textColor;

  public ColorLinkSpan(@ColorInt int textColor) {
    super();
    this.textColor = textColor;
    setClickable(true);
  }

  @Override
  public void onClick(View view) {
    if (this.getClickListener() != null && this.getLinkTarget() != null) {
      this.getClickListener().accept(view, this.getLinkTarget());
    }
  }

  @Override
  public void updateDrawState(TextPaint ds) {// override updateDrawState
    // Super is not called, so the default link color and underline are not applied.
    ds.setColor(textColor);
  }

}
