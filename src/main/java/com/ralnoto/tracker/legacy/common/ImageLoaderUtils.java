/*
 * Loads catalog images into ImageViews by asset key. A CatalogAssetDatum held in CatalogAssetCache
 * is used at once. Otherwise the asset is requested from CatalogService on ApiManager's scheduler,
 * the result is handled on the main thread, and then it is cached. From the asset's media, the
 * newest medium that has a format of the wanted type, or else of type "image", is chosen, and its
 * href is handed to Picasso through view.post. loadImage is the shortcut that asks for type
 * "image".
 */
package com.ralnoto.tracker.legacy.common;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.analytics.CatalogAssetCache;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetDatum;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.CircleTransformation;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.RequestCreator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoaderUtils {
    public static void loadImage(final ImageView view, final String imageKey, @Nullable final String errorImage, @Nullable final Transformation target) {
        loadCatalogImage(view, imageKey, errorImage, target, "image");
    }

    public static void loadCatalogImage(final ImageView view, final String imageKey, @Nullable final String errorImage, @Nullable final Transformation target, @NonNull final String type) {
        Map<String, String> queryParams = new HashMap<>();
        // The cache is checked first, so a key that was loaded before causes no network request.
        final CatalogAssetDatum asset = CatalogAssetCache.instance.getAsset(imageKey);
        if (asset != null) {
            loadMediumImage(view, asset.getMedia(), errorImage, target, type);
            return;
        }
        queryParams.put("key", imageKey);
        CatalogService.getInstance()
            .getAssets(queryParams)
            .subscribeOn(ApiManager.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<CatalogAssetResult>() {
                @Override
                public void onNext(CatalogAssetResult catalogAssetResult) {
                    // firstOrDefault supplies the datum, with a new CatalogAssetDatum as its
                    // fallback. If that datum's media list is null, loadMediumImage returns
                    // without loading anything.
                    final CatalogAssetDatum datum = StringUtils.firstOrDefault(catalogAssetResult.getData(), new CatalogAssetDatum());
                    loadMediumImage(view, datum.getMedia(), errorImage, target, type);
                    // The datum is cached after its load has been started, so later calls for the
                    // same key take the cached path.
                    CatalogAssetCache.instance.putAsset(imageKey, datum);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request is only logged, and the view keeps whatever it showed
                    // before.
                    ErrorReporter.logException(e);
                }

                @Override
                public void onComplete() {

                }
            });
    }

    public static void loadPicassoImage(final ImageView view, final String imagePath, final String errorImage, @Nullable final Transformation target, boolean isTransparent) {
        RequestCreator request = TrackerApplication.getInstance().getPicasso().load(imagePath);
        // A non-null target only turns on a new CircleTransformation; the Transformation that was
        // passed in is not applied.
        if (target != null)
            request = request.transform(new CircleTransformation());
        // The Picasso request tag is errorImage, or an empty string when errorImage is null.
        request = request.tag(StringUtils.nullToEmpty(errorImage));
        // fit().centerCrop() scales the image to the view's measured size and crops it to fill.
        if (isTransparent)
            request = request.fit().centerCrop();
        request.into(view);
    }

    private static void loadMediumImage(final ImageView view, @Nullable List<Medium> media, @Nullable final String errorImage, @Nullable final Transformation target, @NonNull String desiredMediumType) {
        if (media == null) return;
        // Sorting works on a copy, so the list owned by the datum keeps its order.
        List<Medium> mediaCopy = new ArrayList<>(media);
        if (mediaCopy.size() > 1) {
            // Newest media first
            Collections.sort(mediaCopy, (o1, o2) -> 0 - o1.getModificationTime().compareTo(o2.getModificationTime()));
        }

        for (Medium medium : mediaCopy) {
            // A medium with null formats is treated as having none, and the loop moves on to the
            // next medium.
            Collection<Format> formats = StringUtils.emptyIfNull(medium.getFormats());
            // The wanted type is tried first and "image" second. For example, a call with type
            // "image" can only ever match "image" formats.
            Format imageFormat = CollectionUtils.findFirst(formats,
                f -> desiredMediumType.equals(f.getType()));
            if (imageFormat == null)
                imageFormat = CollectionUtils.findFirst(formats, f -> "image".equals(f.getType()));
            if (imageFormat == null)
                continue;
            final String href = imageFormat.getHref();
            // The load is queued on the view's message queue, so Picasso starts on the UI thread
            // whichever thread got here.
            view.post(() -> loadPicassoImage(view, href, errorImage, target, false));
            // Only the first medium with a usable format is loaded.
            break;
        }
    }
}
