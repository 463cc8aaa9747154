/*
 * Routes every image load, cache probe and cancel through the application's shared Picasso
 * instance, so all views share one cache and one request queue. Media lists are scanned for a
 * medium of a given type and a format of the image type, and that format's href becomes the load
 * URL. Profile loads add a circle transform and header loads a placeholder. Offline-policy calls
 * answer from the cache only, so isImageCached blocks on a worker thread while loadCachedImageInto
 * reports a hit or miss through its callback. Missing URLs or media fall back to a placeholder
 * drawable, or to nothing where the method says so.
 */
package com.ralnoto.tracker.legacy.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.List;

public class ImageLoader {
    /**
     * Cancel the loading of an image on the given {@link ImageView} view.
     *
     * @param view   the {@link ImageView} which contains the image currently being loaded by Picasso
     */
    public static void cancelImageLoad(@NonNull ImageView view) {
        // Picasso matches the request by its target view, so only the load bound to this view
        // stops.
        TrackerApplication.getInstance().getPicasso().cancelRequest(view);
    }

    /**
     * Load a cached image for the given <u>url</u>. This call blocks until the image is loaded. It is
     * therefore not suggested to load large images for the main thread.
     *
     * @param imageUrl the URL of the displayed image
     */
    @Nullable
    @WorkerThread
    public static Bitmap loadCachedBitmap(@NonNull String imageUrl) {
        ThemeManager.logDebug("Get image from cache from " + imageUrl);
        try {
            // OFFLINE skips the network, so a cache miss fails instead of downloading; any failure
            // is logged and mapped to null.
            return TrackerApplication.getInstance().getPicasso().load(imageUrl)
                    .networkPolicy(NetworkPolicy.OFFLINE).get();
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return null;
        }
    }

    @Nullable
    public static String findFormatHref(@Nullable List<Medium> mediums, @NonNull String mediumType,
            @NonNull Format.Type formatType) {
        if (StringUtils.isNullOrEmpty(mediums)) {
            return null;
        }
        // Walks backwards, so the last medium of the type that has a matching format wins, and
        // within it the first matching format is used. Media or formats with an empty type never
        // match.
        for (int i = mediums.size() - 1; i >= 0; i--) {
            String mediumTypeTmp = mediums.get(i).getType();
            if (TextUtils.isEmpty(mediumTypeTmp) || !mediumTypeTmp.equals(mediumType)) {
                continue;
            }
            List<Format> formats = mediums.get(i).getFormats();
            if (StringUtils.isNullOrEmpty(formats)) {
                continue;
            }
            for (Format format : formats) {
                final String type = format.getType();
                if (TextUtils.isEmpty(type) || !type.equals(formatType.getType())) {
                    continue;
                }
                return format.getHref();
            }
        }
        return null;
    }

    /**
     * Invalidate drops Picasso's in-memory entry for this URI, so the next load for it is not
     * served from that memory cache.
     */
    public static void cacheImageUri(Uri uri) {
        TrackerApplication.getInstance().getPicasso().invalidate(uri);
    }

    /**
     * Return true if the image with the given <u>imageUri</u> is present in the cache.
     *
     * @param imageUri the URL of the image
     * @return <code>true</code> if the image is empty or exists in cache and can be loaded,
     * <code>false</code> otherwise.
     */
    @WorkerThread
    public static boolean isImageCached(@Nullable final String imageUri) {
        if (TextUtils.isEmpty(imageUri)) {
            ThemeManager.logDebug("url is null so nothing to check. Consider it cached ");
            // An empty URL has nothing to fetch, so callers waiting on the cache can proceed.
            return true;
        }
        // Blocks while the offline load runs, so this call must stay off the main thread.
        final boolean isCached = loadCachedBitmap(imageUri) != null;
        ThemeManager.logDebug("Image with url " + imageUri + "is cached: " + isCached);
        return isCached;
    }

    public static void setPlaceholderImage(ImageView target) {
        if (target != null) {
            target.setImageDrawable(ViewUtils.getLayeredBackground(target.getContext()));
        }
    }

    public static boolean setHeaderImageOrRes(@Nullable List<Medium> mediums, ImageView target,
            @DrawableRes int placeholderRes) {
        // Resolves the resource to a drawable with the view's context, so target must be non-null.
        return setHeaderImage(mediums, target, ContextCompat.getDrawable(target.getContext(), placeholderRes));
    }

    public static boolean setHeaderImage(@Nullable List<Medium> mediums, ImageView target,
            Drawable placeholder) {
        boolean success = false;
        if (mediums != null) {
            for (Medium medium : mediums) {
                // Every header medium and image format starts its own load into the same view, and
                // each new into call replaces the earlier request for that view. success therefore
                // records that at least one load started, not that it finished.
                if (medium.getType().equals("header")) {
                    for (Format format : medium.getFormats()) {
                        if (format.getType().equals(Format.Type.IMAGE.getType())) {
                            success = true;
                            TrackerApplication.getInstance().getPicasso().load(format.getHref())
                                    .placeholder(placeholder).into(target);
                        }
                    }
                }
            }
        }
        if (!success) {
            // No header image found, so the placeholder is shown directly in place of whatever the
            // view held.
            target.setImageDrawable(placeholder);
        }
        return success;
    }

    /**
     * Load the header image of the medium with to the given <u>imageTarget</u>. If no header image has
     * been found, do nothing. You need to handle the fallback to a default image.
     *
     * @param mediums     the list of mediums to be checked
     * @param imageTarget the view where to store the loaded image
     * @param placeholder the drawable shown while the header image is loading
     */
    public static void setHeaderImageRes(@Nullable List<Medium> mediums, ImageView imageTarget,
            @DrawableRes int placeholder) {
        if (mediums != null) {
            for (Medium medium : mediums) {
                if (medium.getType().equals("header")) {
                    for (Format format : medium.getFormats()) {
                        if (format.getType().equals(Format.Type.IMAGE.getType())) {
                            // Unlike setHeaderImage, the drawable is resolved anew for each
                            // matching format, and nothing is shown when none matches.
                            TrackerApplication.getInstance().getPicasso().load(format.getHref())
                                    .placeholder(ContextCompat.getDrawable(imageTarget.getContext(),
                                            placeholder)).into(imageTarget);
                        }
                    }
                }
            }
        }
    }

    public static void loadImageOrDefault(String imageUrl, @NonNull ImageView target,
            Drawable placeholder) {
        // An empty URL shows the placeholder at once instead of issuing a request.
        if (TextUtils.isEmpty(imageUrl)) {
            target.setImageDrawable(placeholder);
        } else {
            TrackerApplication.getInstance().getPicasso().load(imageUrl)
                    .placeholder(placeholder)
                    .into(target);
        }
    }

    //warning: Don't use it asynchronously!!!!
    @MainThread
    public static void loadCachedImageInto(@NonNull String imageUrl, @NonNull ImageView imageTarget,
            @NonNull Callback picassoCallback) {
        ThemeManager.logDebug("Load image from cache from " + imageUrl);
        // Cache only and no fade, so a hit appears at once and a miss reaches the callback's
        // onError instead of loading from the network.
        TrackerApplication.getInstance().getPicasso().load(imageUrl)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .noFade()
                .into(imageTarget, picassoCallback);
    }

    public static void loadBitmapCallback(@Nullable String imageUrl, @NonNull final Target callback,
            @Nullable Transformation transformation) {
        // A null or empty URL reports failure with no exception and no placeholder drawable.
        if (!TextUtils.isEmpty(imageUrl)) {
            RequestCreator request = TrackerApplication.getInstance().getPicasso().load(imageUrl).noPlaceholder();
            if (transformation != null) {
                request = request.transform(transformation);
            }
            // A separate fetch of the same request whose only job is to forward an error to the
            // target and log it; success is handled by the into call below.
            request.fetch(new Callback.EmptyCallback() {
                @Override
                public void onError(final Exception e) {
                    callback.onBitmapFailed(e, null);
                    ErrorReporter.logException(e);
                }
            });
            // Delivers the decoded, possibly transformed bitmap to the target.
            request.into(callback);
        } else {
            callback.onBitmapFailed(null, null);
        }
    }

    @MainThread
    public static void preloadImageToCache(@NonNull String imageUrl, @NonNull final Target targetCallback) {
        ThemeManager.logDebug("Load image to cache from " + imageUrl);
        // Default network policy, so the image is downloaded if needed and passes through
        // Picasso's cache on its way to the target.
        TrackerApplication.getInstance().getPicasso().load(imageUrl).into(targetCallback);
    }

    public static void loadRoundedImage(String url, @NonNull ImageView into) {
        if (!TextUtils.isEmpty(url)) {
            // Shows a placeholder while loading, then rounds the corners, scales to fill the view
            // and crops at the center; an empty URL leaves the view unchanged.
            TrackerApplication.getInstance().getPicasso().load(url)
                    .placeholder(DrawableIds.imagePlaceholder)
                    .transform(new RoundedTransformation(into.getContext(), DimenIds.roundedCorner,
                            DimenIds.roundedCorner, true))
                    .fit().centerCrop()
                    .into(into);
        }
    }

    public static void loadImage(String url, @NonNull ImageView into) {
        // An empty URL leaves whatever the view shows now.
        if (!TextUtils.isEmpty(url)) {
            TrackerApplication.getInstance().getPicasso().load(url)
                    .placeholder(DrawableIds.imagePlaceholder)
                    .into(into);
        }
    }

    public static void loadProfileImage(String url, ImageView imageView) {
        // A null view is allowed here, and setPlaceholderImage ignores it too.
        if (!TextUtils.isEmpty(url) && imageView != null) {
            RequestCreator request = TrackerApplication.getInstance().getPicasso().load(url)
                    .noPlaceholder().transform(new CircleTransformation());
            // The fetch only handles failure: on error the view gets the layered placeholder,
            // since noPlaceholder sets nothing while loading.
            request.fetch(new Callback.EmptyCallback() {
                @Override
                public void onError(final Exception e) {
                    setPlaceholderImage(imageView);
                    ErrorReporter.logException(e);
                }
            });
            request.into(imageView);
        } else {
            setPlaceholderImage(imageView);
        }
    }

    public static void setProfileImage(@Nullable List<Medium> mediums, ImageView target) {
        boolean success = false;
        if (mediums != null) {
            for (Medium medium : mediums) {
                // Each profile image format starts loadProfileImage; with no match, or with null
                // media, the placeholder is set.
                if (medium.getType().equals("profile")) {
                    for (Format format : medium.getFormats()) {
                        if (format.getType().equals(Format.Type.IMAGE.getType())) {
                            success = true;
                            loadProfileImage(format.getHref(), target);
                        }
                    }
                }
            }
        }
        if (!success) {
            setPlaceholderImage(target);
        }
    }
}
