/*
 * ButterKnife binder for LegalNoticeView. The constructor fills the title and licence fields from
 * the source view, and unbind nulls them. Both lookups are required, so a layout that lacks either
 * id fails when binding.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class LegalNoticeView_ViewBinding implements Unbinder {
  private LegalNoticeView target;

  @UiThread
  public LegalNoticeView_ViewBinding(LegalNoticeView target, View source) {
    this.target = target;

    target.mLibraryTitle = Utils.findRequiredViewAsType(source, ViewIds.libraryTitle, "field 'mLibraryTitle'", TextView.class);
    target.mLicence = Utils.findRequiredViewAsType(source, ViewIds.licence, "field 'mLicence'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    LegalNoticeView target = this.target;
    // A second unbind throws. The target is cleared before the fields, so one binder can release
    // its target only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLibraryTitle = null;
    target.mLicence = null;
  }
}
