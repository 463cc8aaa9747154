/*
 * Places one map marker at a fixed position and later swaps its icon for a downloaded image.
 * showMarker first adds a marker with a 110 by 110 placeholder bitmap. If an image URL is set, it
 * then asks Picasso to load the image, crop it to a circle and deliver it to this object as a
 * Target. onBitmapLoaded removes the current marker and adds a new one with the image. Each marker
 * carries the id as its snippet, and both marker-adding paths do nothing while the provider has no
 * map.
 */
package com.ralnoto.tracker.legacy.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenveria.mapwrapper.api.MapDelegate;
import com.fenveria.mapwrapper.api.model.BitmapDescriptorFactory;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.fenveria.mapwrapper.api.model.Marker;
import com.fenveria.mapwrapper.api.model.MarkerOptions;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.CircleTransformation;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MapMarkerTarget implements Target {

    private final int id;
    private final LatLng position;
    /**
     * The most recent marker this target added; each load replaces it, so getMarker can return a
     * different object after the image arrives.
     */
    private Marker marker;
    private String imageUrl;
    private MapProvider provider;
    private Context context;

    public MapMarkerTarget(Context context, int id, LatLng position, String imageUrl, MapProvider provider) {
        this.context = context;
        this.provider = provider;
        this.id = id;
        this.position = position;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onPrepareLoad(Drawable errorDrawable) {
        // ignored
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // A failed download is only logged, so the placeholder marker from showMarker stays on the
        // map.
        ErrorReporter.logException(e);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (provider.getMap() != null) {
            if (!TextUtils.isEmpty(imageUrl)) {
                // Removing the current marker first keeps a single marker per target.
                if (marker != null) {
                    marker.remove();
                }
                MarkerOptions options = new MarkerOptions();
                options.setPosition(position);
                options.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                marker = provider.getMap().addMarker(options);
                if (marker != null) {
                    marker.setSnippet(String.valueOf(id));
                }
            }
        }
    }

    public Marker getMarker() {
        return marker;
    }

    public void showMarker() {
        if (provider.getMap() == null) {
            return;
        }

        MarkerOptions options = new MarkerOptions();
        options.setPosition(position);
        Bitmap bitmap = ViewUtils.layeredBackgroundBitmap(context, 110, 110);
        options.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));

        marker = provider.getMap().addMarker(options);
        if (marker != null) {
            marker.setSnippet(String.valueOf(id));
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // Picasso holds Targets weakly, so this object must stay referenced elsewhere until
            // the load completes.
            TrackerApplication.getInstance().getPicasso()
                    .load(imageUrl)
                    .transform(new CircleTransformation())
                    .resize(110, 110)
                    .centerInside()
                    .into(this);
        }
    }

    public interface MapProvider {
        @Nullable
        MapDelegate getMap();
    }
}
