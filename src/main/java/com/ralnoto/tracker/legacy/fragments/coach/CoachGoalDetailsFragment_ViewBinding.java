/*
 * Looks up a CoachGoalDetailsFragment's views by id in a source view, stores them in the
 * fragment's fields, and connects three buttons to the fragment's click methods. The constructor
 * does all the binding in one pass. unbind undoes it: it nulls the fragment fields and detaches
 * the button listeners. Bind once, then unbind once; a second unbind throws because target has
 * already been set to null.
 */
package com.ralnoto.tracker.legacy.fragments.coach;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class CoachGoalDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; null means the bindings are already cleared, which is
   * how a repeated unbind is detected.
   */
  private CoachGoalDetailsFragment target;

  /**
   * This and the next two button fields are kept only so unbind can remove their click listeners;
   * the fragment never receives them.
   */
  private View findAnotherView;

  private View completeView;

  private View deleteView;

  @UiThread
  public CoachGoalDetailsFragment_ViewBinding(final CoachGoalDetailsFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field, so a failed lookup reports which binding is missing
    // or has the wrong type.
    target.goalTitle = Utils.findRequiredViewAsType(source, ViewIds.goalTitle, "field 'goalTitle'", TextView.class);
    target.goalLead = Utils.findRequiredViewAsType(source, ViewIds.goalLead, "field 'goalLead'", TextView.class);
    target.goalDescription = Utils.findRequiredViewAsType(source, ViewIds.goalDescription, "field 'goalDescription'", TextView.class);
    target.rewardsCount = Utils.findRequiredViewAsType(source, ViewIds.rewardsCount, "field 'rewardsCount'", FenveriaTextView.class);
    target.leadImageView = Utils.findRequiredViewAsType(source, ViewIds.leadImageView, "field 'leadImageView'", ImageView.class);
    // These four fields are plain Views, so findRequiredView is used with no type cast.
    target.takePartButton = Utils.findRequiredView(source, ViewIds.takePartButton, "field 'takePartButton'");
    target.layoutActive = Utils.findRequiredView(source, ViewIds.layoutActive, "field 'layoutActive'");
    target.layoutAdd = Utils.findRequiredView(source, ViewIds.layoutAdd, "field 'layoutAdd'");
    target.layoutCompleted = Utils.findRequiredView(source, ViewIds.layoutCompleted, "field 'layoutCompleted'");
    target.companyLogoImageView = Utils.findRequiredViewAsType(source, ViewIds.companyLogoImageView, "field 'companyLogoImageView'", ImageView.class);
    target.goalDetailsRecommendedLabel = Utils.findRequiredViewAsType(source, ViewIds.goalDetailsRecommendedLabel, "field 'goalDetailsRecommendedLabel'", TextView.class);
    // Here the description names the click method rather than a field, because this view is bound
    // only for its listener.
    view = Utils.findRequiredView(source, ViewIds.findAnotherButton, "method 'findAnotherBtnClick'");
    findAnotherView = view;
    // DebouncingOnClickListener filters out taps that arrive in quick succession, so a double tap
    // calls findAnotherBtnClick once; the same applies to the two buttons below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findAnotherBtnClick();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.completeButton, "method 'completeBtnClick'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.completeBtnClick();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.deleteButton, "method 'deleteBtnClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CoachGoalDetailsFragment target = this.target;
    // A second call lands here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are released, so a call that starts while the fields are
    // being released still sees the bindings as cleared.
    this.target = null;

    target.goalTitle = null;
    target.goalLead = null;
    target.goalDescription = null;
    target.rewardsCount = null;
    target.leadImageView = null;
    target.takePartButton = null;
    target.layoutActive = null;
    target.layoutAdd = null;
    target.layoutCompleted = null;
    target.companyLogoImageView = null;
    target.goalDetailsRecommendedLabel = null;

    // Detaching each listener drops the listener's reference to the fragment before the view field
    // itself is cleared.
    findAnotherView.setOnClickListener(null);
    findAnotherView = null;
    completeView.setOnClickListener(null);
    completeView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
