/*
 * Shows gallery images in a horizontal RecyclerView and reports the path of a tapped image to a
 * ResultListener. Images come from the fragment arguments, from a picked image (request 222) or
 * from a camera photo (request 111). For a camera photo, RotateImageTask applies the EXIF
 * orientation, re-inserts the photo through MediaFileUtils and adds it to the adapter. Activity
 * results and the camera photo Uri arrive as sticky EventBus events, received only between
 * onResume and onPause and removed once handled. photoUri must be set by the Uri event before a
 * request 111 result is handled, otherwise a toast is shown instead.
 */
package com.ralnoto.tracker.legacy.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.image.ImageUriScaler;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.events.OnActivityResultEvent;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * Fragment that shows a horizontal list of gallery images.
 */
public class SharingGalleryFragment extends Fragment {
    /**
     * Argument key built from the class simple name, giving "SharingGalleryFragmentUSER_MOVE_KEY";
     * the UserMove is stored under it wrapped by Parceler.
     */
    public static final String USER_MOVE_KEY = SharingGalleryFragment.class.getSimpleName() + "USER_MOVE_KEY";
    /**
     * Key for the ArrayList of GalleryItemHolder passed to newInstance and read back in
     * onCreateView.
     */
    public static final String ITEMS_LIST_KEY = SharingGalleryFragment.class.getSimpleName() + "ITEMS_LIST_KEY";

    /**
     * Unwrapped from the arguments in onCreateView.
     */
    private UserMove userMove;
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    /**
     * Camera output location, set by the sticky Uri event; read when handling request 111 and by
     * RotateImageTask in the background.
     */
    private Uri photoUri;
    /**
     * Kept so onDestroy can cancel a rotation that is still running.
     */
    private RotateImageTask rotateTask;
    private ResultListener listener;

    /**
     * Bound once per fragment instance and handed to every GalleryAdapter created in onCreateView.
     */
    private GalleryAdapter.SelectionListener itemSelectedCallback = this::onGalleryItemSelected;

    /**
     * Resolves the image path at pos from the item title, or from the item Uri's string when the
     * title is null; if both are null, null is reported. The first tap switches the adapter into
     * multi-select, passing pos; later taps only report the path.
     */
    private void onGalleryItemSelected(int pos) {
        if (adapter != null && StringUtils.hasItems(adapter.getItems())) {
            if (adapter.getItems().get(pos) != null) {
                String imagePath = adapter.getItems().get(pos).getTitle();
                if (imagePath == null) {
                    Uri uri = adapter.getItems().get(pos).getUri();
                    if (uri != null) {
                        imagePath = uri.toString();
                    }
                }
                if (!adapter.isMultiSelect()) {
                    adapter.setMultiSelect(true, pos);
                }
                ErrorReporter.logTagged(SharingGalleryFragment.class.getSimpleName(), "@@@ SharingGalleryAdapter.ItemSelectedCallback position = " + pos + "; imagePath = " + imagePath + "; uri = " + adapter.getItems().get(pos).getUri());
                if (listener != null) {
                    listener.onResult(imagePath);
                }
            }
        }
    }

    /**
     * Arguments are set here so that onCreateView can read both keys back; the UserMove is wrapped
     * with Parcels.wrap because it is stored as a Parcelable.
     */
    public static SharingGalleryFragment newInstance(UserMove userMove, ArrayList<GalleryItemHolder> images) {
        SharingGalleryFragment f = new SharingGalleryFragment();
        Bundle args = new Bundle();
        Parcelable wrappedMove = Parcels.wrap(userMove);
        args.putParcelable(USER_MOVE_KEY, wrappedMove);
        args.putParcelableArrayList(ITEMS_LIST_KEY, images);
        f.setArguments(args);
        return f;
    }

    /**
     * Adds the item, then selects index photoCount() - 1 (for example 2 when the adapter then
     * holds three photos) and refreshes the row at cameraPosition(). Before onCreateView has built
     * an adapter, the item is dropped and only logged.
     */
    public void addGalleryItem(GalleryItemHolder galleryItemHolder) {
        if (adapter != null) {
            adapter.addItem(galleryItemHolder);
            adapter.selectItem(adapter.photoCount() - 1);

            adapter.notifyItemChanged(adapter.cameraPosition());
        } else {
            ErrorReporter.logDebug("addGalleryItem: sharingGalleryAdapter is null");
        }
    }

    /**
     * enables or disables selection of items in the adapter.
     */
    public void setSelectionEnabled(boolean enabled) {
        if (adapter != null) {
            // Passes a null position, whereas the tap path passes the tapped index.
            adapter.setMultiSelect(enabled, null);
        }
    }

    /**
     * sets Listener for selection events
     *
     * @param listener receiving the path of the selected image
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //Take new photo with the photo activity
                case 111: {
                    if (photoUri != null) {
                        // Stays 0 when the path query or EXIF read throws an IOException; 0 is
                        // ExifInterface.ORIENTATION_UNDEFINED, so the task then skips rotation but
                        // still inserts the photo.
                        int orientation = 0;
                        try {
                            final String photoPath = MediaFileUtils.queryFilePath(getContext(), photoUri);
                            ExifInterface exif = new ExifInterface(photoPath);
                            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        } catch (IOException e) {
                            ErrorReporter.logException(e);
                        } finally {
                            // Started from finally so the photo is still added when reading EXIF
                            // fails.
                            rotateTask = new RotateImageTask();
                            rotateTask.execute(orientation);
                        }
                    } else {
                        ToastUtil.showToast(getContext(), getString(StringIds.photoNotAvailable));
                    }
                    break;
                }
                //Select existing image(s) with the choose picture activity
                case 222: {
                    final GalleryItemHolder holder = new GalleryItemHolder();
                    Uri imageUri = data.getData();
                    // The picked content is inserted as a new media entry; a null result means
                    // nothing is added.
                    imageUri = MediaFileUtils.decodeAndInsertImage(getContext(), imageUri);
                    if (imageUri != null) {
                        holder.setUri(imageUri);
                        addGalleryItem(holder);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey(USER_MOVE_KEY)) {
            userMove = Parcels.unwrap(getArguments().getParcelable(USER_MOVE_KEY));
        }

        View view = inflater.inflate(ResourceIds3.fragmentSharingGallery, container, false);
        recyclerView = view.findViewById(ViewIds.galleryRecyclerView);

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        // A fresh adapter is built on every view creation from the arguments only, so items added
        // later through addGalleryItem are not carried into a recreated view.
        adapter = new GalleryAdapter(this, itemSelectedCallback);

        if (getArguments() != null && getArguments().containsKey(ITEMS_LIST_KEY)) {
            ArrayList<GalleryItemHolder> items = getArguments().getParcelableArrayList(ITEMS_LIST_KEY);
            adapter.addItems(items);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onDestroy() {
        // Only a running task is cancelled. cancel(true) stops onPostExecute from running, so the
        // item is not added and the progress dialog is dismissed here instead.
        if (rotateTask != null && rotateTask.getStatus() == AsyncTask.Status.RUNNING) {
            rotateTask.cancel(true);
            DialogHelper.getInstance().dismissProgress();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cancels pending thumbnail loads when the fragment leaves its host; the adapter is still
        // null here if no view was ever created.
        StringUtils.tryAccept(adapter, galleryAdapter -> galleryAdapter.cancelThumbnailLoads());
        super.onDetach();
    }

    /**
     * Routes a sticky activity result through onActivityResult, then removes it so it is not
     * handled again on the next registration.
     */
    public void onEventMainThread(OnActivityResultEvent e) {
        onActivityResult(e.getRequestCode(), e.getResultCode(), e.getData());
        EventBus.getDefault().removeStickyEvent(e);
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume, events are not delivered; sticky ones are kept until they are
        // removed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Asks the adapter to launch the camera before the super call, without inspecting
        // requestCode or grantResults.
        StringUtils.tryAccept(adapter, galleryAdapter -> galleryAdapter.launchCamera());
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            // registerSticky also delivers sticky Uri and activity-result events posted earlier,
            // so a result sent while the fragment was paused is still handled.
            EventBus.getDefault().registerSticky(this);
        }
    }

    /**
     * Stores the camera photo location for the coming request 111 result and removes the sticky
     * event.
     */
    public void onEventMainThread(Uri u) {
        photoUri = u;
        EventBus.getDefault().removeStickyEvent(u);
    }

    /**
     * holder is written in doInBackground and read in onPostExecute; AsyncTask orders these steps
     * so the main thread sees the new Uri.
     */
    private class RotateImageTask extends AsyncTask<Integer, Void, Void> {
        GalleryItemHolder holder;

        @Override
        protected Void doInBackground(Integer... params) {
            holder = new GalleryItemHolder();
            // Only orientations other than undefined and normal cause a rotation; the angle comes
            // from ImageUriScaler.orientationToDegrees.
            if (params[0] != ExifInterface.ORIENTATION_UNDEFINED && params[0] != ExifInterface.ORIENTATION_NORMAL) {
                Bitmap bm = null;
                try {
                    bm = MediaStore.Images.Media.getBitmap(TrackerApplication.getInstance().getContentResolver(), photoUri);
                    int rotate = ImageUriScaler.orientationToDegrees(params[0]);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    // The matrix and filtering produce a new rotated bitmap, with width and height
                    // swapped for quarter turns.
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                    OutputStream out = null;
                    try {
                        out = TrackerApplication.getInstance().getContentResolver().openOutputStream(photoUri);
                        // Overwrites the photo at photoUri with the rotated pixels as PNG; PNG is
                        // lossless, so the quality value of 100 has no effect.
                        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException e) {
                        ErrorReporter.logException(e);
                    } finally {
                        if (out != null) {
                            try {
                                // Flushed before closing so the written PNG bytes reach the
                                // content provider.
                                out.flush();
                                out.close();
                            } catch (IOException e) {
                                ErrorReporter.logException(e);
                            }
                        }
                    }
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }

            // Runs whether or not a rotation happened or succeeded; it reads photoUri, so it must
            // come before the original entry is removed below.
            Uri newUri = MediaFileUtils.decodeAndInsertImage(TrackerApplication.getInstance(), photoUri);
            holder.setUri(newUri);
            // The path is queried while the original media entry still exists, and is then used to
            // delete that entry.
            String path = MediaFileUtils.queryFilePath(TrackerApplication.getInstance(), photoUri);
            File f = new File(path);
            //Will delete the image from the media store
            MediaFileUtils.deleteFromMediaStore(TrackerApplication.getInstance(), f);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after insertion; the holder's Uri can be null when the
            // insertion returned null.
            addGalleryItem(holder);
            DialogHelper.getInstance().dismissProgress();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress appears before the background work starts; onPostExecute or onDestroy
            // dismisses it.
            DialogHelper.getInstance().showProgress(getContext());
        }
    }
}
