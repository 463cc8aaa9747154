/*
 * Holds an icon and a label view and declares one bindable String, mText. Subclasses must
 * implement setText to set it.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class TextItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final FenveriaTextView label;

  @Bindable
  protected String mText;

  protected TextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, FenveriaTextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.label = label;
  }

  /**
   * Implementations receive a possibly null String.
   */
  public abstract void setText(@Nullable String Text);
}
