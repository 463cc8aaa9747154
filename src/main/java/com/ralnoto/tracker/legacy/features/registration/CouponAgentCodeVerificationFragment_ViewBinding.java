/*
 * Binds and releases the fragment's view fields, and ButterKnife.bind in onCreateView relies on
 * it. The constructor finds each of the eight views by id in the inflated layout and casts it to
 * the field's type, failing when a view is missing or has another type. unbind nulls the same
 * fields so the fragment keeps no views, and it may run only once.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class CouponAgentCodeVerificationFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second call is detected.
   */
  private CouponAgentCodeVerificationFragment target;

  @UiThread
  public CouponAgentCodeVerificationFragment_ViewBinding(
      CouponAgentCodeVerificationFragment target, View source) {
    this.target = target;

    // The quoted field names are used only in the failure message when a view is missing or of the
    // wrong type.
    target.rootView = Utils.findRequiredViewAsType(source, ViewIds.Xf, "field 'rootView'", ScrollView.class);
    target.healthScoreValue = Utils.findRequiredViewAsType(source, ViewIds.H8, "field 'healthScoreValue'", FenveriaTextView.class);
    target.healthScoreProgressBar = Utils.findRequiredViewAsType(source, ViewIds.U8, "field 'healthScoreProgressBar'", ProgressBar.class);
    target.healthScoreComparison = Utils.findRequiredViewAsType(source, ViewIds.G8, "field 'healthScoreComparison'", FenveriaTextView.class);
    target.startBtn = Utils.findRequiredViewAsType(source, ViewIds.fi, "field 'startBtn'", FenveriaButton.class);
    target.couponCodeInput = Utils.findRequiredViewAsType(source, ViewIds.A4, "field 'couponCodeInput'", FenveriaEditText.class);
    target.couponCodeError = Utils.findRequiredViewAsType(source, ViewIds.z4, "field 'couponCodeError'", FenveriaTextView.class);
    target.agentCodeInput = Utils.findRequiredViewAsType(source, ViewIds.N, "field 'agentCodeInput'", FenveriaEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponAgentCodeVerificationFragment target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding itself no longer references the fragment.
    this.target = null;

    target.rootView = null;
    target.healthScoreValue = null;
    target.healthScoreProgressBar = null;
    target.healthScoreComparison = null;
    target.startBtn = null;
    target.couponCodeInput = null;
    target.couponCodeError = null;
    target.agentCodeInput = null;
  }
}
