/*
 * Feeds a RecyclerView of media thumbnails held as GalleryItemHolder objects, with an optional add
 * tile after the last item. The tile starts on only when the gallery is both limited and
 * selectable. addItem and addItems turn it off at maxItems, and removeItem turns it back on below
 * that limit. None of these mutators notify the RecyclerView, so the caller must. Binding resolves
 * each item's source (its own path, a stored thumbnail, or its Uri) and loads it through the
 * application's Picasso under a per-adapter tag that cancelRequests uses. A tap opens an action
 * dialog when selectable, or the full-image screen otherwise.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.FullImageViewActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.ConsentDialog;
import com.ralnoto.tracker.legacy.dialogs.ImageActionDialog;
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.image.ImageUriScaler;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.RoundedTransformation;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.LinkedList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    private LinkedList<GalleryItemHolder> items = new LinkedList<>();
    private Fragment fragment;
    private int maxItems;
    private boolean showAddButton = false;
    private boolean limited;
    private boolean selectable;
    /**
     * The creation time makes the tag unique per adapter instance, so cancelRequests stops only
     * this adapter's loads.
     */
    private String picassoTag = "GalleryAdapter_load_image_picasso_tag_" + System.currentTimeMillis();
    private static final int DECODE_SIZE = 400;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is the tag written in onBindViewHolder and indexes items directly; the
            // add tile uses a different listener and never reaches here.
            int pos = (int) v.getTag();
            if (selectable) {
                ImageActionDialog dialog = ImageActionDialog.newInstance(items.get(pos), pos, selectable);
                dialog.setTargetFragment(fragment, 4245);
                dialog.show(fragment.getFragmentManager(), ImageActionDialog.class.getSimpleName());
            } else {
                FullImageViewActivity.start(fragment.getActivity(), items.get(pos), pos, 4245, selectable);
            }
        }
    };
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker is shown only when requestCameraAndStorage returns true; otherwise this
            // tap does nothing further.
            if (PermissionManager.requestCameraAndStorage(fragment.getActivity())) {
                showPickerDialog();
            }
        }
    };

    public GalleryAdapter(Fragment fragment, int maxItems, boolean limited, boolean selectable) {
        this.fragment = fragment;
        this.maxItems = maxItems;
        this.limited = limited;
        // The add tile starts hidden unless the gallery is both limited and selectable.
        this.showAddButton = limited && selectable;
        this.selectable = selectable;
    }

    private void setPlaceholder(Context context, GalleryViewHolder holder) {
        Drawable drawable = ViewUtils.tintDrawableWithContext(context, ContextCompat.getDrawable(context, DrawableIds.baseline_add_24), ThemeManager.getAttrColor(context, ResourceIds.resIdLowA));
        holder.imageView.setImageDrawable(drawable);
    }

    private void loadImage(Uri imageUri, String path, int resId, GalleryViewHolder holder, GalleryItemHolder item) {
        Picasso picasso = TrackerApplication.getInstance().getPicasso();
        // Scales the corner radius from the thumbnail size to the 400 px decode size with integer
        // arithmetic: a 120 px thumbnail and a 240 px side length give 400 * 120 / 240 = 200.
        int cornerRadius = (DECODE_SIZE * holder.imageView.getContext().getResources().getDimensionPixelSize(DimenIds.gallery_thumbnail_size) / holder.imageView.getContext().getResources().getDimensionPixelSize(DimenIds.side_length));
        RequestCreator picassoBuilder = null;
        // pick the image source: uri, file path or resource
        if (imageUri != null) {
            picassoBuilder = picasso.load(imageUri);
        } else if (!TextUtils.isEmpty(path)) {
            picassoBuilder = picasso.load(path);
        } else if (resId != 0) {
            picassoBuilder = picasso.load(resId);
        }
        // With no Uri, an empty path and resId 0, nothing is loaded and the view keeps its current
        // drawable.
        if (picassoBuilder != null) {
            // A value of -1 marks an orientation not yet read. It is read once from the Uri and
            // cached on the item, so later binds skip the lookup.
            if (item.getPosition() == -1 && item.getUri() != null) {
                item.setPosition(ImageUriScaler.getOrientation(holder.imageView.getContext(), item.getUri()));
            }
            // The item's orientation becomes the rotation, the image is center-cropped to 400x400,
            // and the tag ties the request to cancelRequests.
            picassoBuilder.tag(picassoTag).placeholder(DrawableIds.baseline_error_outline_24).transform(new RoundedTransformation(fragment.getActivity(), cornerRadius, 0)).rotate(ImageUriScaler.orientationToDegrees(item.getPosition())).resize(DECODE_SIZE, DECODE_SIZE).centerCrop().into(holder.imageView);
        }
    }


    @Override
    public int getItemCount() {
        // Adds one row for the add tile: three items with the tile showing give a count of 4, with
        // the tile at position 3.
        int result = items.size();
        if (showAddButton) {
            result++;
        }
        return result;
    }

    public void addItem(GalleryItemHolder item) {
        items.addLast(item);

        // Hides the tile when this item fills the last free slot.
        if (items.size() == maxItems) {
            showAddButton = false;
        }
    }

    public void addItems(@Nullable List<GalleryItemHolder> items) {
        if (items != null) {
            this.items.addAll(items);

            // Checked once after the whole batch is added, and the tile is hidden once the
            // total reaches maxItems.
            if (this.items.size() >= maxItems) {
                showAddButton = false;
            }
        }
    }

    public void cancelRequests() {
        TrackerApplication.getInstance().getPicasso().cancelTag(picassoTag);
    }

    /**
     * Leaves showAddButton unchanged.
     */
    public void clear() {
        items.clear();
    }

    public void showPickerDialog() {
        ConsentDialog dialog = ConsentDialog.newAvatarInstance();
        FragmentTransaction fragmentTransaction = fragment.getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, ConsentDialog.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    public LinkedList<GalleryItemHolder> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        holder.imageView.setTag(position);
        // While showAddButton is set, the tile is always the last row.
        if (showAddButton && position == getItemCount() - 1) {
            holder.progressBar.setVisibility(View.GONE);
            // Cancels any Picasso load still aimed at this recycled view so that it cannot replace
            // the placeholder later.
            TrackerApplication.getInstance().getPicasso().cancelRequest(holder.imageView);
            setPlaceholder(holder.imageView.getContext(), holder);
            holder.imageView.setOnClickListener(addClickListener);
        } else {
            GalleryItemHolder item = items.get(position);
            String filePath = item.getPath();
            if (TextUtils.isEmpty(filePath)) {
                // An item without a path falls back to the stored thumbnail of the workout media
                // with the same date added. If no media is found, filePath stays empty and the Uri
                // is tried.
                WorkoutMedia media = LegacyDbUtils.getWorkoutMedia(item.getDateAdded());
                if (media != null) {
                    filePath = media.getThumbnail();
                }
            }
            Uri uri = item.getUri();

            // Clearing the drawable first keeps a recycled view from showing the previous item
            // while the new load runs.
            holder.imageView.setImageDrawable(null);
            holder.imageView.setOnClickListener(null);

            // A file path is used over the Uri when both exist.
            if (!TextUtils.isEmpty(filePath)) {
                loadImage(null, filePath, 0, holder, item);
            } else if (uri != null) {
                loadImage(uri, null, 0, holder, item);
            }

            holder.imageView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.gallery_list_item, parent, false);
        return new GalleryViewHolder(view);
    }

    public void removeItem(int position) {
        // Later items shift down by one. The add tile comes back only for a limited gallery that
        // is now below maxItems.
        items.remove(position);
        if (limited && items.size() < maxItems) {
            showAddButton = true;
        }
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ProgressBar progressBar;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.image);
            progressBar = itemView.findViewById(ViewIds.load_progresss);
        }
    }
}
