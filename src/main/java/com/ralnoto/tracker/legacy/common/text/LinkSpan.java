/*
 * Base for the clickable spans here. It holds a clickable flag, a URL, a MarkdownMessage target
 * and a ViewFilter listener, which subclasses call with the view and target on click.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.text.style.ClickableSpan;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.callbacks.ViewFilter;

public abstract class LinkSpan extends ClickableSpan implements Cloneable {
  private boolean clickable = false;
  private String url;

  private MarkdownMessage linkTarget;
  private ViewFilter clickListener;

  @Override
  protected LinkSpan clone() throws CloneNotSupportedException {
    return (LinkSpan) super.clone();
  }

  @Nullable
  public ViewFilter getClickListener() {
    return clickListener;
  }

  @Nullable
  protected MarkdownMessage getLinkTarget() {
    return linkTarget;
  }

  public boolean isClickable() {
    return clickable;
  }

  public void setClickable(boolean clickable) {
    this.clickable = clickable;
  }

  public void setClickListener(ViewFilter clickListener) {
    this.clickListener = clickListener;
  }

  public void setLinkTarget(MarkdownMessage linkTarget) {
    this.linkTarget = linkTarget;
  }

  void setUrl(@Nullable String url) {
    this.url = url;
  }
}
