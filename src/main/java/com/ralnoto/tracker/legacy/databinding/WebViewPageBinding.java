/*
 * Exposes the progress bar and web view of a page layout as final fields, assigned once from the
 * views a subclass passes to the constructor.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaWebView;

public abstract class WebViewPageBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FenveriaWebView webView;

  protected WebViewPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, FenveriaWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.webView = webView;
  }
}
