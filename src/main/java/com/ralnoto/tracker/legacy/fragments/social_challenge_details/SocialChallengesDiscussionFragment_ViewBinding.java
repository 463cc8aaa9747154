/*
 * Binds the five view fields of a SocialChallengesDiscussionFragment to views found by id under
 * the given root, and clears them in unbind. No listeners are attached, so unbind only nulls the
 * fields.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class SocialChallengesDiscussionFragment_ViewBinding implements Unbinder {
  private SocialChallengesDiscussionFragment target;

  @UiThread
  public SocialChallengesDiscussionFragment_ViewBinding(
      SocialChallengesDiscussionFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent. The typed lookups also throw when the view has
    // another type.
    target.rootView = Utils.findRequiredView(source, ViewIds.root_view, "field 'rootView'");
    target.emptyCommentsView = Utils.findRequiredView(source, ViewIds.empty_comments_view, "field 'emptyCommentsView'");
    target.hideDiscussionExplanationText = Utils.findRequiredViewAsType(source, ViewIds.hide_discussion_explanation_text, "field 'hideDiscussionExplanationText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, ViewIds.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.errorTextView = Utils.findRequiredViewAsType(source, ViewIds.error_text_view, "field 'errorTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SocialChallengesDiscussionFragment target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.emptyCommentsView = null;
    target.hideDiscussionExplanationText = null;
    target.progressBar = null;
    target.errorTextView = null;
  }
}
