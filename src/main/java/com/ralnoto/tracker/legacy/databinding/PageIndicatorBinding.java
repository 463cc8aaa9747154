/*
 * Declares the views of a paged layout: a title, a subtitle, a circle page indicator, a ViewPager,
 * a progress bar and six numbered text views. It also holds three bindable values for the page
 * offset, the current page and indicator visibility. The constructor only stores the views, and
 * setting the values is left to subclasses through the abstract setters.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class PageIndicatorBinding extends ViewDataBinding {
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView titleView;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView subtitleView;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator pageIndicator;
  @NonNull
  public final androidx.viewpager.widget.ViewPager pager;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView firstText;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView secondText;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView thirdText;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView fourthText;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView fifthText;
  @NonNull
  public final com.ralnoto.tracker.legacy.view.FenveriaTextView sixthText;
  /**
   * The bindable fields are protected so that a subclass setter can store into them; each one gets
   * a BR id that notifyPropertyChanged can use.
   */
  @Bindable
  protected float mPageOffset;
  @Bindable
  protected int mCurrentPage;
  @Bindable
  protected boolean mIndicatorVisible;

  /**
   * Views are assigned in argument order. Eight of the eleven view arguments are FenveriaTextView,
   * so a swapped pair still compiles but binds the wrong view.
   */
  protected PageIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount
      , com.ralnoto.tracker.legacy.view.FenveriaTextView titleView
      , com.ralnoto.tracker.legacy.view.FenveriaTextView subtitleView
      , com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator pageIndicator
      , androidx.viewpager.widget.ViewPager pager
      , ProgressBar progressBar
      , com.ralnoto.tracker.legacy.view.FenveriaTextView firstText
      , com.ralnoto.tracker.legacy.view.FenveriaTextView secondText
      , com.ralnoto.tracker.legacy.view.FenveriaTextView thirdText
      , com.ralnoto.tracker.legacy.view.FenveriaTextView fourthText
      , com.ralnoto.tracker.legacy.view.FenveriaTextView fifthText
      , com.ralnoto.tracker.legacy.view.FenveriaTextView sixthText
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.pageIndicator = pageIndicator;
    this.pager = pager;
    this.progressBar = progressBar;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
  }
  /**
   * Any float is accepted by this signature; no range is checked in this class.
   */
  public abstract void setPageOffset(float pageOffset);
  public abstract void setIndicatorVisible(boolean indicatorVisible);
}
