/*
 * Dialog fragment with edit and delete buttons for a comment. Each button passes a fixed action
 * code to the target fragment, but only when that target is a CommentsFragment, and then closes
 * the dialog. ButterKnife wires both click handlers to the view inflated in onCreateView.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.comments.CommentsFragment;

public class CommentDialog extends DialogFragment {


    public CommentDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds3.commentDialog, container, false);
        // getDialog() is only non-null when the fragment is shown as a dialog, so this line
        // depends on that.
        getDialog().setTitle(getString(StringIds.commentDialogTitle));
        ButterKnife.bind(this, rootView);
        return rootView;
    }


    @OnClick(ViewIds.editBtn)
    void editBtnClick() {
        // If there is no target, or it is some other type, the click does nothing and the dialog
        // stays open.
        if (getTargetFragment() != null && getTargetFragment() instanceof CommentsFragment) {
            ((CommentsFragment) getTargetFragment()).onContextAction(65281);
            dismiss();
        }
    }

    @OnClick(ViewIds.deleteBtn)
    void deleteBtnClick() {
        if (getTargetFragment() != null && getTargetFragment() instanceof CommentsFragment) {
            ((CommentsFragment) getTargetFragment()).onContextAction(44036);
            dismiss();
        }
    }
}
