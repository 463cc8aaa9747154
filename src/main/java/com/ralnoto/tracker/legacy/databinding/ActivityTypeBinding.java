/*
 * Declares the view handles and bindable values for an activity-type layout. An icon view, a badge
 * image and two text views are fixed at construction. An id and a name are held as @Bindable
 * fields for a concrete subclass to apply.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class ActivityTypeBinding extends ViewDataBinding {
  @NonNull
  public final ActivityTypeIconView iconView;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final FenveriaTextView primaryText;

  @NonNull
  public final FenveriaTextView secondaryText;

  @Bindable
  protected int activityTypeId;

  @Bindable
  protected String activityName;

  protected ActivityTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActivityTypeIconView iconView, ImageView badgeImage, FenveriaTextView primaryText,
      FenveriaTextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.badgeImage = badgeImage;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  /**
   * Subclasses must implement this to store the name, and the parameter may be null.
   */
  public abstract void setActivityName(@Nullable String activityName);
}
