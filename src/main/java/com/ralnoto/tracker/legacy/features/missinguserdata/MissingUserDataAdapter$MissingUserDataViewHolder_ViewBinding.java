/*
 * Fills the view holder's label and input fields from its item view and clears them on unbind. A
 * missing or mistyped view makes the constructor fail, and unbinding twice throws
 * IllegalStateException because the target is nulled after the first call.
 */
package com.ralnoto.tracker.legacy.features.missinguserdata;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class MissingUserDataAdapter$MissingUserDataViewHolder_ViewBinding implements Unbinder {
  private MissingUserDataAdapter.MissingUserDataViewHolder target;

  @UiThread
  public MissingUserDataAdapter$MissingUserDataViewHolder_ViewBinding(
      MissingUserDataAdapter.MissingUserDataViewHolder target, View source) {
    this.target = target;

    target.missingUserLabelTv = Utils.findRequiredViewAsType(source, ViewIds.missingUserLabelTv, "field 'missingUserLabelTv'", FenveriaTextView.class);
    target.missingUserInputEt = Utils.findRequiredViewAsType(source, ViewIds.missingUserInputEt, "field 'missingUserInputEt'", FenveriaEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MissingUserDataAdapter.MissingUserDataViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target here is what lets a repeated unbind be detected.
    this.target = null;

    target.missingUserLabelTv = null;
    target.missingUserInputEt = null;
  }
}
