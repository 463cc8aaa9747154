/*
 * Binds the fragment's four view fields by id from the inflated view and clears them again on
 * unbind; the fragment keeps the result as its Unbinder.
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
import com.ralnoto.tracker.legacy.view.challenges.SocialChallengesGeneralView;

public class SocialChallengesGeneralFragment_ViewBinding implements Unbinder {
    private SocialChallengesGeneralFragment target;

    @UiThread
    public SocialChallengesGeneralFragment_ViewBinding(SocialChallengesGeneralFragment target, View source) {
        this.target = target;

        // The required lookups throw if the id is missing or, for typed ones, has another type;
        // the string names the field in that error.
        target.mRootView = Utils.findRequiredView(source, ViewIds.root_view, "field 'mRootView'");
        target.mProgressBar = Utils.findRequiredViewAsType(source, ViewIds.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mErrorTextView = Utils.findRequiredViewAsType(source, ViewIds.error_text_view, "field 'mErrorTextView'", TextView.class);
        target.mSocialChallengeGeneralView = Utils.findRequiredViewAsType(source, ViewIds.social_challenge_general_view, "field 'mSocialChallengeGeneralView'", SocialChallengesGeneralView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SocialChallengesGeneralFragment target = this.target;
        // A second unbind fails here, because target is set to null on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the destroyed views be collected while the fragment lives on.
        target.mRootView = null;
        target.mProgressBar = null;
        target.mErrorTextView = null;
        target.mSocialChallengeGeneralView = null;
    }
}
