/*
 * Connects three views of the About layout to `AboutFenveriaActivity.onScreenTextViewPressed` and
 * disconnects them again. The constructor looks up each view by id, keeps a reference to it and
 * attaches a debouncing listener that forwards the click. `unbind` clears those listeners and
 * references, and may run only once per binding.
 */
package com.ralnoto.tracker.legacy.activities.about;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class AboutFenveriaActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind`; a null value marks the binding as already cleared.
   */
  private AboutFenveriaActivity target;

  private View firstTextView;

  private View secondTextView;

  private View thirdTextView;

  @UiThread
  public AboutFenveriaActivity_ViewBinding(final AboutFenveriaActivity target, View source) {
    this.target = target;

    View view;
    // `findRequiredView` fails when the id is missing from `source`; the description string is
    // used in that error message.
    view = Utils.findRequiredView(source, ViewIds.websiteText, "method 'onScreenTextViewPressed'");
    firstTextView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before calling `doClick`.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenTextViewPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.infoLinkText, "method 'onScreenTextViewPressed'");
    secondTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenTextViewPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, ViewIds.contactText, "method 'onScreenTextViewPressed'");
    thirdTextView = view;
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
    // A second `unbind` throws rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous classes.
    firstTextView.setOnClickListener(null);
    firstTextView = null;
    secondTextView.setOnClickListener(null);
    secondTextView = null;
    thirdTextView.setOnClickListener(null);
    thirdTextView = null;
  }
}
