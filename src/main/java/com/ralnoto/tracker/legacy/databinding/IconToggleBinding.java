package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * Base for a row with an image, a label and a toggle icon. The label text and the icon's selected
 * state are bound.
 */
public abstract class IconToggleBinding extends ViewDataBinding {
  @NonNull
  public final FenveriaTextView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FenveriaTextView labelView;

  @Bindable
  protected String mLabel;

  @Bindable
  protected boolean mSelected;

  protected IconToggleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FenveriaTextView icon, ImageView image, FenveriaTextView labelView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.image = image;
    this.labelView = labelView;
  }

  public abstract void setLabel(@Nullable String Label);

  public abstract void setSelected(boolean Selected);
}
