/*
 * Dialog with open and delete actions for one gallery image. Open dismisses the dialog and starts
 * FullImageViewActivity with the image parcel, its list position and the self-key flag. Delete
 * dismisses the dialog and shows a confirmation alert. Its confirm button gathers the image's self
 * link and URIs into a Bundle and posts a SyncGalleryEvent on the EventBus. itemPosition is only
 * set in onCreateView, so both handlers depend on that step having run.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.FullImageViewActivity;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.model.events.SyncGalleryEvent;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;

import de.greenrobot.event.EventBus;

public class ImageActionDialog extends DialogFragment {


    /**
     * Position of the image in the caller's list, copied from the arguments when the view is
     * created.
     */
    private int itemPosition;

    private void saveImageAndNotify(DialogInterface dialog, int which) {
        Bundle data = new Bundle();
        data.putInt("IMAGE_ITEM_POSITION", itemPosition);
        GalleryItemHolder itemHolder = getArguments().getParcelable("IMAGE_DATA");
        if (itemHolder != null) {
            String selfLink = itemHolder.getName();
            // When the holder has no name, the self link comes from the WorkoutMedia stored under
            // the holder's date added. A temporary media entry also adds its URI as the copy URI.
            if (TextUtils.isEmpty(selfLink)) {
                WorkoutMedia media = LegacyDbUtils.getWorkoutMedia(itemHolder.getDateAdded());
                if (media != null) {
                    selfLink = media.getSelfLink();
                    if(media.isTemporary()) {
                        data.putString("IMAGE_COPY_URI", media.getUriText());
                    }
                }
            }
            data.putString("IMAGE_SELF_LINK", selfLink);
            data.putString("IMAGE_LOCAL_URI", itemHolder.getTitle());
            // The source URI is included only for a selected holder.
            if (itemHolder.isSelected()) {
                data.putParcelable("IMAGE_LOCATION_SOURCE_URI", itemHolder.getUri());
            }
        }
        // The event gets a null time when there is no holder; otherwise it gets the holder's date
        // added as a Long.
        long time = 0;
        if (itemHolder != null) {
            time = itemHolder.getDateAdded();
        }
        // Posts the gallery sync event to the event bus
        EventBus.getDefault().post(new SyncGalleryEvent(data, itemHolder == null ? null : Long.valueOf(time)));
        dismiss();
    }

    private void onOpenClick(View clickedView) {
        dismiss();
        if (getArguments() != null && getArguments().containsKey("IMAGE_DATA")) {
            Parcelable data = getArguments().getParcelable("IMAGE_DATA");
            boolean isSelfKey = getArguments().getBoolean(FullImageViewActivity.SELF_KEY_EXTRA);
            FullImageViewActivity.start(getActivity(), data, itemPosition, 4245, isSelfKey);
        }
    }

    private void onDeleteClick(View clickedView) {
        dismiss();
        // Confirming runs saveImageAndNotify, which posts the sync event; cancelling only cancels
        // the alert.
        DialogHelper.getInstance().showCustomAlertDialog(getActivity(),
                getString(StringIds.deleteTitle),
                getString(StringIds.deleteMessage),
                (d, w) -> saveImageAndNotify(d, w),
                (d, w) -> d.cancel(),
                StringIds.deleteConfirmButton,
                StringIds.deleteCancelButton,
                false);
    }

    /**
     * Packs the image data, position and self-key flag into the arguments, which the framework
     * restores when it recreates the fragment.
     */
    public static ImageActionDialog newInstance(Parcelable imageData, int itemPosition, boolean isSelfKey) {
        Bundle args = new Bundle();
        args.putParcelable("IMAGE_DATA", imageData);
        args.putInt("IMAGE_ITEM_POSITION", itemPosition);
        args.putBoolean(FullImageViewActivity.SELF_KEY_EXTRA, isSelfKey);
        ImageActionDialog ff = new ImageActionDialog();
        ff.setArguments(args);
        return ff;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds3.imageActionDialog, container, false);
        getDialog().setTitle(getResources().getString(StringIds.imageActionTitle));

        TextView openButton = (TextView) rootView.findViewById(ViewIds.openButton);
        TextView deleteButton = (TextView) rootView.findViewById(ViewIds.deleteButton);
        itemPosition = getArguments().getInt("IMAGE_ITEM_POSITION");
        openButton.setText(StringIds.openLabel);
        deleteButton.setText(StringIds.deleteLabel);

        openButton.setOnClickListener((v) -> onOpenClick(v));
        deleteButton.setOnClickListener((v) -> onDeleteClick(v));

        return rootView;
    }
}
