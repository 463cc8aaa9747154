/*
 * Offers share channels as buttons and reports which one was tapped, as a label string. The label
 * goes either to a parent fragment or into a SharingDialogFragment opened with a stored link. Its
 * only framework button is the negative one. The channel buttons live inside the content layout,
 * handle their own clicks and always dismiss afterwards.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.gallery.SharingDialogFragment;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;

public class ShareDialog extends BaseDialogFragment implements View.OnClickListener {
    private boolean shareOverlay;
    private String selfLink;

    public static ShareDialog create(@NonNull String title) {
        // No link and no overlay, so a tap reaches only a parent fragment.
        return createWithLink(title, "", false);
    }

    public static ShareDialog createWithLink(@NonNull String title, String selfLink, boolean shareOverlay) {
        // Positive and neutral labels are 0, which leaves a single negative button.
        ShareDialog dialog = newInstanceWithButtons(ShareDialog.class, title, 0, StringIds.shareNegativeLabel, 0, ResourceIds3.shareDialog);
        dialog.getArguments().putString("self link", selfLink);
        dialog.getArguments().putBoolean("share with overlay", shareOverlay);
        return dialog;
    }

    @Override
    protected Intent buildResult() {
        // Returning null means that a negative click with no listener delivers a null Intent.
        return null;
    }

    @Override
    protected void bindContent(View view, Bundle dialogArguments) {
        View facebookShareBtn = view.findViewById(ViewIds.shareFacebookButton);
        // A hidden channel button gets no click listener; visible ones route to onClick.
        if (Settings2.isFacebookShareHidden()) {
            ViewUtils.setVisibilityAll(View.GONE, facebookShareBtn);
        } else {
            ViewUtils.setVisibilityAll(View.VISIBLE, facebookShareBtn);
            facebookShareBtn.setOnClickListener(this);
        }

        View twitterShareBtn = view.findViewById(ViewIds.shareTwitterButton);
        if (Settings2.isTwitterShareHidden()) {
            ViewUtils.setVisibilityAll(View.GONE, twitterShareBtn);
        } else {
            ViewUtils.setVisibilityAll(View.VISIBLE, twitterShareBtn);
            twitterShareBtn.setOnClickListener(this);
        }

        view.findViewById(ViewIds.shareMoreButton).setOnClickListener(this);

        // selfLink is read only when the overlay flag is set; otherwise it stays null.
        if (getArguments() != null) {
            shareOverlay = getArguments().getBoolean("share with overlay");
            if (shareOverlay) {
                selfLink = getArguments().getString("self link");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // An unmatched view id leaves the label empty.
        String shareVia = "";
        int id = view.getId();
        if (id == ViewIds.shareFacebookButton) {
            shareVia = "Facebook";
        } else if (id == ViewIds.shareTwitterButton) {
            shareVia = "Twitter";
        } else if (id == ViewIds.shareMoreButton) {
            shareVia = "MORE";
        }

        Intent data = new Intent();
        data.putExtra("SHARE_MODE_EXTRA_KEY", shareVia);

        // A parent fragment, not the target fragment used by BaseDialogFragment, takes priority
        // and gets the fixed request code 53045 with RESULT_OK. Otherwise the overlay flag opens
        // SharingDialogFragment, and with neither the tap only dismisses.
        if (getParentFragment() != null) {
            getParentFragment().onActivityResult(53045, Activity.RESULT_OK, data);
        } else if (shareOverlay) {
            SharingDialogFragment.newInstance(selfLink, shareVia).show(getActivity().getSupportFragmentManager(), SharingDialogFragment.class.getSimpleName());
        }

        dismiss();
    }

}
