/*
 * Binds the progress bar and error text of SocialChallengesHookFragment to its fields by view id,
 * throwing if a required view is missing or has another type, and clears those fields again on
 * unbind.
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

public class SocialChallengesHookFragment_ViewBinding implements Unbinder {
    private SocialChallengesHookFragment target;

    @UiThread
    public SocialChallengesHookFragment_ViewBinding(SocialChallengesHookFragment target, View source) {
        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, ViewIds.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mErrorTextView = Utils.findRequiredViewAsType(source, ViewIds.error_text_view, "field 'mErrorTextView'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        SocialChallengesHookFragment target = this.target;
        // Clearing target makes a second unbind fail instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mErrorTextView = null;
    }
}
