/*
 * Binds the activity's four views by id and clears them again on unbind. The constructor fails if
 * a view is absent or of another type. unbind nulls each field and its own target, so a second
 * unbind throws IllegalStateException.
 */
package com.ralnoto.tracker.legacy.features.missinguserdata;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;

public class MissingUserDataActivity_ViewBinding implements Unbinder {
  private MissingUserDataActivity target;

  @UiThread
  public MissingUserDataActivity_ViewBinding(MissingUserDataActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the error raised when the view cannot be found or
    // cast.
    target.rootSv = Utils.findRequiredViewAsType(source, ViewIds.rootSv, "field 'rootSv'", ScrollView.class);
    target.missingFieldsRv = Utils.findRequiredViewAsType(source, ViewIds.missingFieldsRv, "field 'missingFieldsRv'", FenveriaRecyclerView.class);
    target.saveBtn = Utils.findRequiredViewAsType(source, ViewIds.saveBtn, "field 'saveBtn'", FenveriaButton.class);
    target.logoutBtn = Utils.findRequiredViewAsType(source, ViewIds.logoutBtn, "field 'logoutBtn'", FenveriaButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MissingUserDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootSv = null;
    target.missingFieldsRv = null;
    target.saveBtn = null;
    target.logoutBtn = null;
  }
}
