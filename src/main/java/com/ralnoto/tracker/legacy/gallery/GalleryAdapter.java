/*
 * Feeds a RecyclerView grid of photo thumbnails followed by two fixed action tiles, one that opens
 * the camera and one that opens an image picker. Photos fill positions 0 to items.size()-1, the
 * camera tile sits at items.size() and the picker tile at items.size()+1, so getItemCount,
 * cameraPosition and pickPosition all derive from the same list size. Tapping a photo goes through
 * onItemClicked to selectItem, which moves the single selectedPosition, refreshes the old and new
 * rows so their check overlays fade, and reports the position to the SelectionListener. Thumbnails
 * load through the application's shared Picasso instance under one tag, so cancelThumbnailLoads
 * can stop them all at once.
 */
package com.ralnoto.tracker.legacy.gallery;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.utils.AnimationUtils;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.RoundedTransformation;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.LinkedList;
import java.util.List;

/**
 * Gallery adapter
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    /**
     * setMultiSelect selects initialPosition when no explicit position is given; noSelection (-1)
     * means no row is selected.
     */
    private final int initialPosition = 0;
    private final int noSelection = -1;
    /**
     * The timestamp makes the tag unique to this adapter instance, so cancelTag in
     * cancelThumbnailLoads stops only this adapter's Picasso requests.
     */
    private final String imageTag = GalleryAdapter.class.getSimpleName() + "_load_image_picasso_tag_" + System.currentTimeMillis();
    /**
     * Holds photos only; the two action tiles are not stored here but added on top of its size by
     * getItemCount.
     */
    private LinkedList<GalleryItemHolder> items = new LinkedList<>();
    private Fragment fragment;
    private SelectionListener selectionListener;
    private boolean multiSelect;
    /**
     * Adapter position of the row whose check overlay is shown, or noSelection.
     */
    private int selectedPosition = noSelection;
    private View.OnClickListener itemClickListener = this::onItemClicked;
    private View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The camera starts only when requestCameraAndStorage returns true; otherwise this tap
            // does nothing.
            if (PermissionManager.requestCameraAndStorage(fragment.getActivity())) {
                launchCamera();
            }
        }
    };
    private View.OnClickListener pickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionManager.requestStoragePermissions(fragment.getActivity())) {
                // Picks from the external image store, restricted to image MIME types and wrapped
                // in a chooser titled with the chooseImage string; the result goes to the
                // fragment's onActivityResult under request code 222.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                fragment.startActivityForResult(Intent.createChooser(intent, fragment.getResources()
                                                                                     .getString(StringIds.chooseImage)), 222);
            }
        }
    };

    /**
     * The fragment supplies the activity for permission checks and resources and receives the
     * camera and picker results; a null listener means selections are not reported.
     */
    public GalleryAdapter(Fragment fragment, SelectionListener selectionListener) {
        this.fragment = fragment;
        this.selectionListener = selectionListener;
    }

    private void onItemClicked(View v) {
        // The tag is the adapter position stored by onBindViewHolder, so a reused view reports the
        // row it currently shows.
        int selectedImagePosition = (int) v.getTag();
        ErrorReporter.logTagged(GalleryAdapter.class.getSimpleName(), "@@@ galleryImageClickListener old selectedImagePosition  = " + selectedPosition + "; clicked item with position = " + v.getTag());
        selectItem(selectedImagePosition);
    }


    /**
     * Uses the first source present, in order: Uri, non-empty path, non-zero resource id; with
     * none, no request is made and the ImageView keeps what it had. The image gets a placeholder,
     * rounded corners sized from thumbnailCornerRadius, and is fit and center-cropped into the
     * holder's thumbnail.
     */
    private void loadThumbnail(Uri thumbUri, String thumbPath, int galleryItemLayoutResourceId, GalleryViewHolder holder) {
        final Picasso picasso = TrackerApplication.getInstance().getPicasso();

        RequestCreator creator = null;
        if (thumbUri != null) {
            creator = picasso.load(thumbUri);
        } else if (!TextUtils.isEmpty(thumbPath)) {
            creator = picasso.load(thumbPath);
        } else if (galleryItemLayoutResourceId != 0) {
            creator = picasso.load(galleryItemLayoutResourceId);
        }
        if (creator != null) {
            creator.tag(imageTag)
                   .placeholder(DrawableIds.imagePlaceholder)
                   .transform(new RoundedTransformation(fragment.getActivity(), fragment.getActivity()
                                                                                .getResources()
                                                                                .getDimensionPixelSize(DimenIds.thumbnailCornerRadius), 0))
                   .fit()
                   .centerCrop()
                   .into(holder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the action tiles: with 3 photos the count is 5, camera at 3 and
        // picker at 4.
        return items.size() + 2;
    }

    /**
     * With a valid current selection, that row is refreshed first so its overlay fades out, then
     * the new row; with none, only the new row is refreshed. The listener is called in both cases,
     * but a stored position that is neither in range nor noSelection makes the call do nothing.
     * The new position itself is not range-checked.
     */
    public void selectItem(int selectedImagePosition) {
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            notifyItemChanged(selectedPosition);
            selectedPosition = selectedImagePosition;
            notifyItemChanged(selectedImagePosition);
            if (selectionListener != null) {
                selectionListener.onSelected(selectedPosition);
            }
        } else if (this.selectedPosition == noSelection) {
            selectedPosition = selectedImagePosition;
            notifyItemChanged(selectedImagePosition);
            if (selectionListener != null) {
                selectionListener.onSelected(selectedPosition);
            }
        }
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Photos and action tiles share one layout; viewType is not used.
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(LayoutIds.itemGalleryImage, parent, false);
        GalleryViewHolder galleryViewHolder = new GalleryViewHolder(v);
        return galleryViewHolder;
    }

    @Override
    public void onViewRecycled(GalleryViewHolder holder) {
        // Hides the check overlay so a reused view does not carry a stale checkmark into another
        // row.
        holder.recycle();
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, final int position) {
        holder.thumbnail.setTag(position);
        if (position < photoCount()) {
            // Fades the overlay in only on the selected row and out on the others.
            holder.setOverlayState(selectedPosition == position, false);
            // Cancels any Picasso request still aimed at this reused ImageView, so an earlier
            // row's image cannot arrive after the current one.
            TrackerApplication.getInstance().getPicasso()
                            .cancelRequest(holder.thumbnail);
            GalleryItemHolder imageDesc = items.get(position);
            String thumbPath = imageDesc.getPath();
            // With no path, the thumbnail is looked up in the local database by the item's date
            // added; if that also finds nothing, the Uri is the fallback.
            if (TextUtils.isEmpty(thumbPath)) {
                WorkoutMedia workoutMedia = LegacyDbUtils.getWorkoutMedia(imageDesc.getDateAdded());
                if (workoutMedia != null) {
                    thumbPath = workoutMedia.getThumbnail();
                }
            }
            final Uri thumbUri = imageDesc.getUri();
            // Clears the previous row's image before the asynchronous load starts.
            holder.thumbnail.setImageDrawable(null);
            if (!TextUtils.isEmpty(thumbPath)) {
                loadThumbnail(null, thumbPath, 0, holder);
            } else if (thumbUri != null) {
                loadThumbnail(thumbUri, null, 0, holder);
            }
            holder.thumbnail.setOnClickListener(itemClickListener);

        } else if (position == cameraPosition()) {
            holder.thumbnail.setImageResource(DrawableIds.cameraTile);
            holder.thumbnail.setOnClickListener(cameraClickListener);
            // Action tiles never show a check overlay.
            holder.setOverlayState(true, true);
        } else if (position == pickPosition()) {
            holder.thumbnail.setImageResource(DrawableIds.galleryTile);
            holder.thumbnail.setOnClickListener(pickClickListener);
            holder.setOverlayState(true, true);
        }
    }

    /**
     * Neither add method notifies the RecyclerView, so new rows appear only after a later notify
     * call.
     */
    public void addItem(GalleryItemHolder item) {
        items.addLast(item);
    }

    public void addItems(List<GalleryItemHolder> items) {
        if (StringUtils.hasItems(items)) {
            this.items.addAll(items);
        }
    }

    public void cancelThumbnailLoads() {
        TrackerApplication.getInstance().getPicasso()
                        .cancelTag(imageTag);
    }

    public int cameraPosition() {
        return items.size();
    }

    /**
     * Returns the live list, so changes made through it alter the adapter's rows directly.
     */
    public LinkedList<GalleryItemHolder> getItems() {
        return items;
    }

    public int pickPosition() {
        return items.size() + 1;
    }

    public int photoCount() {
        return items.size();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Only a change of mode has any effect. Turning it on stores multiSelectionPosition, or 0 when
     * null, and passes it to selectItem, which refreshes and reports it if it lies within
     * getItemCount. Turning it off clears the selection and refreshes the previously selected row
     * so its overlay fades out.
     */
    public void setMultiSelect(boolean multiSelect, Integer multiSelectionPosition) {
        if (this.multiSelect != multiSelect) {
            this.multiSelect = multiSelect;
            if (multiSelect) {
                selectedPosition = initialPosition;
                if (multiSelectionPosition != null) {
                    selectedPosition = multiSelectionPosition;
                }
                selectItem(selectedPosition);
            } else {
                int oldSelected = selectedPosition;
                selectedPosition = noSelection;
                notifyItemChanged(oldSelected);
            }
        }
    }

    /**
     * The output Uri is posted as a sticky EventBus event before the camera starts, so the code
     * handling the result can find where the photo was written; the same Uri goes in EXTRA_OUTPUT
     * and the result returns under request code 111.
     */
    public void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri = MediaFileUtils.createImageUri(fragment.getContext());
        de.greenrobot.event.EventBus.getDefault()
           .postSticky(uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("android.intent.extras.CAMERA_FACING", NetworkUtils.getCameraFacing());
        fragment.startActivityForResult(intent, 111);
    }

    /**
     * Receives the adapter position of each new selection.
     */
    interface SelectionListener {

        void onSelected(int position);

    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkOverlay;
        private ImageView thumbnail;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            checkOverlay = itemView.findViewById(ViewIds.checkOverlay);
            thumbnail = itemView.findViewById(ViewIds.thumbnail);
        }

        void recycle() {
            setOverlayState(true, true);
        }

        /**
         * hide wins over checked: the overlay becomes GONE at once with no animation; otherwise it
         * fades in or out over 100 ms.
         */
        void setOverlayState(boolean checked, boolean hide) {
            if (hide) {
                checkOverlay.setVisibility(View.GONE);
            } else {
                if (checked) {
                    AnimationUtils.fadeIn(checkOverlay, 100L);
                } else {
                    AnimationUtils.fadeOut(checkOverlay, 100L);
                }
            }
        }
    }
}
