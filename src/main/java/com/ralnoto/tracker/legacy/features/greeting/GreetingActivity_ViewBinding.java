/*
 * Connects GreetingActivity's annotated view fields to the views in its layout and clears them
 * again. The constructor looks up each required view by id in the source view, checks its type and
 * assigns it to the target; unbind sets every one of those fields to null and drops the target, so
 * it can succeed only once per binding.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.custom.ViewPagerWithDisableSwipe;

public class GreetingActivity_ViewBinding implements Unbinder {
    private GreetingActivity target;

    @UiThread
    public GreetingActivity_ViewBinding(GreetingActivity target, View source) {
        this.target = target;

        // The description string names the field in the error raised when the id is not found in
        // the source view.
        target.greetingRootRl = Utils.findRequiredView(source, ViewIds.greeting_root_rl, "field 'greetingRootRl'");
        target.greetingNotNowTv = Utils.findRequiredViewAsType(source, ViewIds.greeting_not_now_tv, "field 'greetingNotNowTv'", FenveriaTextView.class);
        target.greetingNextBtn = Utils.findRequiredViewAsType(source, ViewIds.greeting_next_btn, "field 'greetingNextBtn'", FenveriaButton.class);
        target.greetingEnterCodeBtn = Utils.findRequiredViewAsType(source, ViewIds.greeting_enter_code_btn, "field 'greetingEnterCodeBtn'", FenveriaButton.class);
        target.greetingPagerIndicatorContainerLl = Utils.findRequiredViewAsType(source, ViewIds.greeting_pager_indicator_container_ll, "field 'greetingPagerIndicatorContainerLl'", LinearLayout.class);
        target.greetingVp = Utils.findRequiredViewAsType(source, ViewIds.greeting_vp, "field 'greetingVp'", ViewPagerWithDisableSwipe.class);
        target.privacyNoticeButton = Utils.findRequiredViewAsType(source, ViewIds.privacy_notice_button, "field 'privacyNoticeButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GreetingActivity target = this.target;
        // A second unbind finds the target already cleared and throws instead of clearing fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once cleared, the activity must not use these views; they are only valid between binding
        // and unbind.
        target.greetingRootRl = null;
        target.greetingNotNowTv = null;
        target.greetingNextBtn = null;
        target.greetingEnterCodeBtn = null;
        target.greetingPagerIndicatorContainerLl = null;
        target.greetingVp = null;
        target.privacyNoticeButton = null;
    }
}
