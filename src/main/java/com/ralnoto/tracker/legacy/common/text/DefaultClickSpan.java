/*
 * Clickable span that leaves the text's look untouched. It forwards clicks, with the view and link
 * target, to its listener only when both listener and target are set.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.text.TextPaint;
import android.view.View;

public class DefaultClickSpan extends LinkSpan {

  public DefaultClickSpan() {
    setClickable(true);
  }

  @Override
  public void onClick(View view) {
    if (this.getClickListener() != null && this.getLinkTarget() != null) {
      this.getClickListener().accept(view, this.getLinkTarget());
    }
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // Leaves the text appearance unchanged
  }

}
