/*
 * Binds the contact view to `LegalNoticeActivity.onScreenTextViewPressed` through a debouncing
 * click listener, and removes that listener in `unbind`, which throws if called a second time.
 */
package com.ralnoto.tracker.legacy.activities.about;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class LegalNoticeActivity_ViewBinding implements Unbinder {
  /**
   * Null after `unbind`, which marks the binding as cleared.
   */
  private LegalNoticeActivity target;

  private View noticeView;

  @UiThread
  public LegalNoticeActivity_ViewBinding(final LegalNoticeActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the contact id is missing from `source`, so the layout must contain that view.
    view = Utils.findRequiredView(source, ViewIds.contactText, "method 'onScreenTextViewPressed'");
    noticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenTextViewPressed(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    noticeView.setOnClickListener(null);
    noticeView = null;
  }
}
