/*
 * Binding class that finds each annotated view of ProfileFormFragmentDialog in the inflated
 * layout, checks its type and assigns it to the dialog's field. unbind clears those fields and
 * rejects a second call.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class ProfileFormFragmentDialog_ViewBinding implements Unbinder {
    private ProfileFormFragmentDialog target;

    @UiThread
    public ProfileFormFragmentDialog_ViewBinding(ProfileFormFragmentDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view is not of the given
        // class, and the quoted text names the field in that message.
        target.firstNameTv = Utils.findRequiredViewAsType(source, ViewIds.firstNameTv, "field 'firstNameTv'", FenveriaTextView.class);
        target.firstNameEt = Utils.findRequiredViewAsType(source, ViewIds.firstNameEt, "field 'firstNameEt'", FenveriaEditText.class);
        target.lastNameTv = Utils.findRequiredViewAsType(source, ViewIds.lastNameTv, "field 'lastNameTv'", FenveriaTextView.class);
        target.lastNameEt = Utils.findRequiredViewAsType(source, ViewIds.lastNameEt, "field 'lastNameEt'", FenveriaEditText.class);
        target.nicknameTv = Utils.findRequiredViewAsType(source, ViewIds.nicknameTv, "field 'nicknameTv'", FenveriaTextView.class);
        target.nicknameEt = Utils.findRequiredViewAsType(source, ViewIds.nicknameEt, "field 'nicknameEt'", FenveriaEditText.class);
        target.aboutEt = Utils.findRequiredViewAsType(source, ViewIds.aboutEt, "field 'aboutEt'", FenveriaEditText.class);
        target.aboutTv = Utils.findRequiredViewAsType(source, ViewIds.aboutTv, "field 'aboutTv'", FenveriaTextView.class);
        target.facebookEt = Utils.findRequiredViewAsType(source, ViewIds.facebookEt, "field 'facebookEt'", FenveriaEditText.class);
        target.twitterTv = Utils.findRequiredViewAsType(source, ViewIds.twitterTv, "field 'twitterTv'", FenveriaTextView.class);
        target.twitterEt = Utils.findRequiredViewAsType(source, ViewIds.twitterEt, "field 'twitterEt'", FenveriaEditText.class);
        target.blogEt = Utils.findRequiredViewAsType(source, ViewIds.blogEt, "field 'blogEt'", FenveriaEditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // The local copy lets this.target be cleared before the fields are nulled, so a repeated
        // unbind hits the exception instead of running again.
        ProfileFormFragmentDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the dialog no longer references its views; any dialog method that reads these
        // fields would throw NullPointerException.
        target.firstNameTv = null;
        target.firstNameEt = null;
        target.lastNameTv = null;
        target.lastNameEt = null;
        target.nicknameTv = null;
        target.nicknameEt = null;
        target.aboutEt = null;
        target.aboutTv = null;
        target.facebookEt = null;
        target.twitterTv = null;
        target.twitterEt = null;
        target.blogEt = null;
    }
}
