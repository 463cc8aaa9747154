/*
 * Finds the four bound child views by id in the source view and stores them in the target's
 * fields; unbind later clears them. Views must be bound before NotificationsView uses any of these
 * fields.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class NotificationsView_ViewBinding implements Unbinder {
  private NotificationsView target;

  @UiThread
  public NotificationsView_ViewBinding(NotificationsView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or points to a view of another type, so a
    // layout without one of these views fails at bind time.
    target.mContentLayout = Utils.findRequiredViewAsType(source, ViewIds.contentLayout, "field 'mContentLayout'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, ViewIds.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, ViewIds.errorTextView, "field 'mErrorTextView'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, ViewIds.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsView target = this.target;
    // Allowed only once. The first call sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;
    target.mProgressBar = null;
    target.mErrorTextView = null;
    target.cardView = null;
  }
}
