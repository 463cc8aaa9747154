/*
 * Connects the list, progress bar and error text of an inflated layout to the matching
 * CreateChallengeTemplatesFragment fields, and throws if any id is missing or holds a view of
 * another type. unbind clears the target first, so a second call throws, and then nulls the three
 * fields so the fragment keeps no views of a destroyed layout.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class CreateChallengeTemplatesFragment_ViewBinding implements Unbinder {
  private CreateChallengeTemplatesFragment target;

  @UiThread
  public CreateChallengeTemplatesFragment_ViewBinding(CreateChallengeTemplatesFragment target,
      View source) {
    this.target = target;

    target.templatesList = Utils.findRequiredViewAsType(source, ViewIds.templatesList, "field 'templatesList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, ViewIds.progressBar, "field 'progressBar'", ProgressBar.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, ViewIds.errorTextView, "field 'errorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateChallengeTemplatesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.templatesList = null;
    target.progressBar = null;
    target.errorTextView = null;
  }
}
