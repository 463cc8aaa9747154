/*
 * ButterKnife binder for NotificationListItem. The constructor fills the avatar, title,
 * description, duration and divider fields from the source view, and unbind nulls all five.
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

public class NotificationListItem_ViewBinding implements Unbinder {
  private NotificationListItem target;

  @UiThread
  public NotificationListItem_ViewBinding(NotificationListItem target, View source) {
    this.target = target;

    // Each lookup is required, and all but the divider are type-checked, so the layout must
    // provide every id with the matching view class.
    target.mAvatarView = Utils.findRequiredViewAsType(source, ViewIds.avatar, "field 'mAvatarView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, ViewIds.title, "field 'mTitleTextView'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, ViewIds.description, "field 'mDescriptionTextView'", TextView.class);
    target.mDurationTextView = Utils.findRequiredViewAsType(source, ViewIds.duration, "field 'mDurationTextView'", TextView.class);
    // The divider is taken as a plain View, so any view type with that id fits.
    target.mDivider = Utils.findRequiredView(source, ViewIds.divider, "field 'mDivider'");
  }

  @Override
  @CallSuper public void unbind() {
    NotificationListItem target = this.target;
    // A second unbind throws. target is cleared before the fields, so one binder releases its row
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the row's getters marked NonNull return null, and showDivider skips the null
    // divider.
    target.mAvatarView = null;
    target.mTitleTextView = null;
    target.mDescriptionTextView = null;
    target.mDurationTextView = null;
    target.mDivider = null;
  }
}
