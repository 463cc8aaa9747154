/*
 * ButterKnife binder for NavigationItemWithValue. It fills the title, value and progress fields
 * from the source view and nulls them on unbind.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class NavigationItemWithValue_ViewBinding implements Unbinder {
  private NavigationItemWithValue target;

  @UiThread
  public NavigationItemWithValue_ViewBinding(NavigationItemWithValue target, View source) {
    this.target = target;

    target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.title, "field 'mTitleTextView'", TextView.class);
    target.mValueTextView = Utils.findRequiredViewAsType(source, ViewIds.value, "field 'mValueTextView'", TextView.class);
    // The progress is looked up as a plain View with no cast, so any view type with that id fits.
    // It is still required.
    target.mProgressbar = Utils.findRequiredView(source, ViewIds.progressbar, "field 'mProgressbar'");
  }

  @Override
  @CallSuper public void unbind() {
    NavigationItemWithValue target = this.target;
    // A second unbind throws because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mValueTextView = null;
    target.mProgressbar = null;
  }
}
