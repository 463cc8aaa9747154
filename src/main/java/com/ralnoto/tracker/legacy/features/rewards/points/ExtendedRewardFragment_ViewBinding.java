/*
 * The constructor looks up each view by ID in source and stores it on the matching field of
 * target. Three labels are found once, cast, kept in a private field and given a debounced click
 * listener that calls the fragment's handler. unbind undoes all of this: it clears the stored
 * target, nulls every bound field and detaches the three listeners. A binding can be unbound once;
 * a second call throws because target is already null.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.WeekRewardProgressView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * Binds the points screen's fields and its history, this month and this week handlers. Every
 * lookup is required, so a layout lacking any of these IDs fails here.
 */
public class ExtendedRewardFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which reads null here as a sign that it already ran.
   */
  private ExtendedRewardFragment target;

  /**
   * Held only so unbind can remove the click listener. The same view is also stored in
   * target.headerHistoryLabel.
   */
  private View headerHistoryView;

  private View thisMonthView;

  private View thisWeekView;

  @UiThread
  public ExtendedRewardFragment_ViewBinding(final ExtendedRewardFragment target, View source) {
    this.target = target;

    // Reused for each clickable label. findRequiredView fetches it untyped, castView types it for
    // the field, and the listener is then set on the same view.
    View view;
    // findRequiredViewAsType both finds and casts. A missing view or one of another class fails
    // with the quoted description, which names the field.
    target.activitiesWeekView = Utils.findRequiredViewAsType(source, ViewIds.activities_week_view, "field 'activitiesWeekView'", WeekRewardProgressView.class);
    target.addSleepLabel = Utils.findRequiredViewAsType(source, ViewIds.add_sleep_label, "field 'addSleepLabel'", FenveriaTextView.class);
    target.goalsMonthLabel = Utils.findRequiredViewAsType(source, ViewIds.goals_month_label, "field 'goalsMonthLabel'", FenveriaTextView.class);
    target.goalsMonthProgress = Utils.findRequiredViewAsType(source, ViewIds.goals_month_progress, "field 'goalsMonthProgress'", ProgressView.class);
    // The description names both the field and the handler, so an error about this ID points at
    // both.
    view = Utils.findRequiredView(source, ViewIds.header_history_label, "field 'headerHistoryLabel' and method 'onHeaderHistoryClick'");
    target.headerHistoryLabel = Utils.castView(view, ViewIds.header_history_label, "field 'headerHistoryLabel'", FenveriaTextView.class);
    headerHistoryView = view;
    // The listener calls the constructor's final target parameter, not this.target. It therefore
    // keeps working regardless of the field, and unbind detaches it instead.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderHistoryClick();
      }
    });
    target.headerPoints = Utils.findRequiredViewAsType(source, ViewIds.header_points, "field 'headerPoints'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, ViewIds.progressbar, "field 'progressBar'", ProgressBar.class);
    // Plain findRequiredView: the field is a View, so no cast is checked.
    target.rewardMonthBottomDividerView = Utils.findRequiredView(source, ViewIds.reward_month_bottom_divider, "field 'rewardMonthBottomDividerView'");
    target.rewardThisYearLabelTv = Utils.findRequiredViewAsType(source, ViewIds.reward_this_year_label, "field 'rewardThisYearLabelTv'", FenveriaTextView.class);
    target.rewardThisYearProgressLegacyLl = Utils.findRequiredViewAsType(source, ViewIds.year_progress_container, "field 'rewardThisYearProgressLegacyLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, ViewIds.this_month_label, "field 'thisMonthLabel' and method 'onThisMonthClick'");
    target.thisMonthLabel = Utils.castView(view, ViewIds.this_month_label, "field 'thisMonthLabel'", FenveriaTextView.class);
    thisMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThisMonthClick();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.this_week_label, "field 'thisWeekLabel' and method 'onThisWeekClick'");
    target.thisWeekLabel = Utils.castView(view, ViewIds.this_week_label, "field 'thisWeekLabel'", FenveriaTextView.class);
    thisWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThisWeekClick();
      }
    });
    target.trackActivitiesLabel = Utils.findRequiredViewAsType(source, ViewIds.track_activities_label, "field 'trackActivitiesLabel'", FenveriaTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, ViewIds.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.sleepWeekView = Utils.findRequiredViewAsType(source, ViewIds.sleep_week_view, "field 'sleepWeekView'", WeekRewardProgressView.class);
    target.content = Utils.findRequiredView(source, ViewIds.content_container, "field 'content'");
    target.weightMonthLabel = Utils.findRequiredViewAsType(source, ViewIds.weight_month_label, "field 'weightMonthLabel'", FenveriaTextView.class);
    target.weightMonthProgress = Utils.findRequiredViewAsType(source, ViewIds.weight_month_progress, "field 'weightMonthProgress'", ProgressView.class);
    target.pointShopUnavailableLayout = Utils.findRequiredView(source, ViewIds.point_shop_unavailable_layout, "field 'pointShopUnavailableLayout'");
    target.pointShopUnavailableMePageButton = Utils.findRequiredView(source, ViewIds.point_shop_unavailable_me_page_button, "field 'pointShopUnavailableMePageButton'");
    target.rewardThisYearSection = Utils.findRequiredViewAsType(source, ViewIds.year_sections_list, "field 'rewardThisYearSection'", RecyclerView.class);
    target.weightRoot = Utils.findRequiredView(source, ViewIds.weight_root, "field 'weightRoot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the fragment's fields are nulled.
    ExtendedRewardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields the constructor set, so the fragment holds no views after unbind.
    target.activitiesWeekView = null;
    target.addSleepLabel = null;
    target.goalsMonthLabel = null;
    target.goalsMonthProgress = null;
    target.headerHistoryLabel = null;
    target.headerPoints = null;
    target.progressBar = null;
    target.rewardMonthBottomDividerView = null;
    target.rewardThisYearLabelTv = null;
    target.rewardThisYearProgressLegacyLl = null;
    target.thisMonthLabel = null;
    target.thisWeekLabel = null;
    target.trackActivitiesLabel = null;
    target.scrollView = null;
    target.sleepWeekView = null;
    target.content = null;
    target.weightMonthLabel = null;
    target.weightMonthProgress = null;
    target.pointShopUnavailableLayout = null;
    target.pointShopUnavailableMePageButton = null;
    target.rewardThisYearSection = null;
    target.weightRoot = null;

    // Uses the saved views, because target's label fields were just nulled.
    headerHistoryView.setOnClickListener(null);
    headerHistoryView = null;
    thisMonthView.setOnClickListener(null);
    thisMonthView = null;
    thisWeekView.setOnClickListener(null);
    thisWeekView = null;
  }
}
