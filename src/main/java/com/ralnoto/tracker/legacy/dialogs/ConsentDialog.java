/*
 * Shows a dialog with two options, taking a photo or choosing an image from the gallery, and
 * starts the matching activity for a result. The factory methods put an avatar flag or a
 * request-code shift into the arguments, and onCreate copies them into fields that the launch
 * methods read later. onCreateView captures the parent fragment and the activity and wires both
 * options to them. Each option dismisses the dialog before it starts its intent. A parent
 * fragment, when present, receives the result, and otherwise the activity does; any dismissal is
 * passed on to a host activity that listens for it.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public class ConsentDialog extends DialogFragment {

    private int offset;
    private boolean avatarMode;

    // Request codes are shifted left by the offset passed in the arguments.
    private int applyOffset(int requestCode) {
        // With offset 2, camera code 7 becomes 28 and gallery code 15 becomes 60, so the caller's
        // onActivityResult must compare against the same shifted values.
        if (offset != 0) {
            return requestCode << offset;
        }

        return requestCode;
    }

    private void launchCamera(Activity activity, Fragment fragment, View view) {
        // Dismissing first closes the dialog even when no activity is available, and it triggers
        // onDismiss below, which notifies a listening host activity.
        dismiss();
        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (activity != null) {
            // With EXTRA_OUTPUT the camera writes the image to this uri, so the uri is handed to
            // EventBus and to the activity callback before launching.
            Uri uri = MediaFileUtils.createImageUri(activity);
            // Because the event is posted as sticky, a subscriber that registers after the camera
            // returns can still read the uri.
            EventBus.getDefault().postSticky(uri);

            if (activity instanceof ImageUriCallback) {
                ((ImageUriCallback) activity).onImageUri(uri);
            }

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            // A value of -1 from either lookup means there is no facing preference, and the extra
            // is left out.
            int cameraType = avatarMode ?
                    NetworkUtils.getAvatarCameraFacing() :
                    NetworkUtils.getDefaultCameraFacing();

            if (cameraType != -1) {
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", cameraType);
            }

            // The parent fragment takes precedence, so the result goes to its onActivityResult
            // rather than to the activity's.
            if (fragment != null) {
                fragment.startActivityForResult(cameraIntent, applyOffset(7));
            } else {
                activity.startActivityForResult(cameraIntent, applyOffset(7));
            }
        } else {
            ErrorReporter.logDebug("GalleryImageAddDialog: Activity is null");
        }
    }

    private void launchGalleryPicker(Fragment fragment, Activity activity, View view) {
        dismiss();
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (fragment != null) {
            // The intent is wrapped in a chooser titled from resources; if both fragment and
            // activity are null, nothing is launched.
            fragment.startActivityForResult(Intent.createChooser(galleryIntent,
                    getResources().getString(StringIds.chooseImageTitle)), applyOffset(15));
        } else if (activity != null) {
            activity.startActivityForResult(Intent.createChooser(galleryIntent,
                    getResources().getString(StringIds.chooseImageTitle)), applyOffset(15));
        }
    }

    public interface ImageUriCallback {
        void onImageUri(Uri uri);
    }

    /**
     * Avatar mode changes only which camera facing lookup launchCamera uses.
     */
    public static ConsentDialog newAvatarInstance() {
        ConsentDialog dialog = new ConsentDialog();
        Bundle args = new Bundle();
        args.putBoolean("bundle_key_is_avatar", true);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * With no arguments, onCreate skips reading, so offset stays 0 and avatarMode stays false.
     */
    public static ConsentDialog newInstance() {
        return new ConsentDialog();
    }

    public static ConsentDialog newInstanceWithOffset(int offset) {
        ConsentDialog dialog = new ConsentDialog();
        Bundle args = new Bundle();
        args.putInt("bundle_key_offset", offset);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so the avatar instance keeps unshifted
            // request codes.
            offset = getArguments().getInt("bundle_key_offset");
            avatarMode = getArguments().getBoolean("bundle_key_is_avatar", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds3.imageAddDialog, container, false);
        getDialog().setTitle(getResources().getString(StringIds.addImageTitle));
        ViewUtils.setDialogDividerColorFromTheme(getDialog());

        TextView cameraTitle = (TextView) rootView.findViewById(ViewIds.takePhotoOption);
        cameraTitle.setText(StringIds.takePhoto);

        TextView galleryTitle = (TextView) rootView.findViewById(ViewIds.chooseFromGalleryOption);
        galleryTitle.setText(StringIds.chooseFromGallery);

        // These are read once, at view creation, and the click lambdas keep the references, so a
        // null activity here is passed on to the launch methods.
        Fragment fr = getParentFragment();
        Activity activity = getActivity();
        cameraTitle.setOnClickListener(v -> launchCamera(activity, fr, v));
        galleryTitle.setOnClickListener(v -> launchGalleryPicker(fr, activity, v));

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();

        // This lets the host activity react to every dismissal, including those caused by the
        // launch methods.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
    }
}
