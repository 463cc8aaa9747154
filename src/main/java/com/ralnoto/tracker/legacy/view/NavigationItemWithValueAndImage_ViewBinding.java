/*
 * ButterKnife binder for NavigationItemWithValueAndImage. The constructor fills the title, lead
 * image and lead text fields from the source view, and unbind nulls them.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class NavigationItemWithValueAndImage_ViewBinding implements Unbinder {
  private NavigationItemWithValueAndImage target;

  @UiThread
  public NavigationItemWithValueAndImage_ViewBinding(NavigationItemWithValueAndImage target,
      View source) {
    this.target = target;

    // All three lookups are required and typed, so a missing id or a view of the wrong class fails
    // here, when binding.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.title, "field 'mTitleTextView'", TextView.class);
    target.mLeadImageView = Utils.findRequiredViewAsType(source, ViewIds.leadImage, "field 'mLeadImageView'", ImageView.class);
    target.mLeadTextView = Utils.findRequiredViewAsType(source, ViewIds.leadText, "field 'mLeadTextView'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    NavigationItemWithValueAndImage target = this.target;
    // A second unbind throws. Clearing target first means a binder releases its view only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the references to the inflated views, so the row's getters return
    // null afterwards.
    target.mTitleTextView = null;
    target.mLeadImageView = null;
    target.mLeadTextView = null;
  }
}
