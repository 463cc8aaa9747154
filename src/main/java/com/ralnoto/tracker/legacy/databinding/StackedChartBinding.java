/*
 * Abstract base holding the views of a chart screen: a StackedChartView, header and footer
 * LinearLayouts, title, value, label and note text views, and the FieldsBinding of an included
 * layout. A subclass maps all of them and passes them in. The constructor stores each one and
 * sends the component, root and observed-field count to ViewDataBinding.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.StackedChartView;

public abstract class StackedChartBinding extends ViewDataBinding {
  @NonNull
  public final StackedChartView chartView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final FenveriaTextView titleView;

  /**
   * This is a binding rather than a view, so the subclass must also drive its passes, as
   * SleepDashboardBinding does.
   */
  @NonNull
  public final FieldsBinding sleepDashboard;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final FenveriaTextView valueView;

  @NonNull
  public final FenveriaTextView labelView;

  @NonNull
  public final FenveriaTextView noteView;

  protected StackedChartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StackedChartView chartView, LinearLayout headerLayout, FenveriaTextView titleView,
      FieldsBinding sleepDashboard, LinearLayout footerLayout, FenveriaTextView valueView,
      FenveriaTextView labelView, FenveriaTextView noteView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chartView = chartView;
    this.headerLayout = headerLayout;
    this.titleView = titleView;
    this.sleepDashboard = sleepDashboard;
    this.footerLayout = footerLayout;
    this.valueView = valueView;
    this.labelView = labelView;
    this.noteView = noteView;
  }
}
