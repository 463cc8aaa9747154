/*
 * Draws a recorded track on a map and positions the camera over it. drawTrackWithSplits clears the
 * map, adds an optional accuracy circle, then split, finish and start markers, then one polyline
 * per track segment. Camera fitting goes through fitBoundsWhenReady, which tries fitBoundsToRoute
 * at once. On IllegalStateException it hands the fit to a RouteLayoutListener or a
 * FitBoundsWhenReadyCallback. The static markerSize is rewritten by each marker icon load and read
 * by the fit as padding and edge margin. Two helpers also convert map providers to and from their
 * display labels.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.map.provider.MapProvider;

import com.fenveria.mapwrapper.api.CameraUpdateFactory;
import com.fenveria.mapwrapper.api.CameraUpdateWrapper;
import com.fenveria.mapwrapper.api.MapDelegate;
import com.fenveria.mapwrapper.api.model.BitmapDescriptor;
import com.fenveria.mapwrapper.api.model.BitmapDescriptorFactory;
import com.fenveria.mapwrapper.api.model.CircleOptions;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.fenveria.mapwrapper.api.model.LatLngBounds;
import com.fenveria.mapwrapper.api.model.Marker;
import com.fenveria.mapwrapper.api.model.MarkerOptions;
import com.fenveria.mapwrapper.api.model.PolylineOptions;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.Max;
import com.ralnoto.tracker.legacy.model.beans.Min;
import com.ralnoto.tracker.legacy.model.beans.Split;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;

import java.util.ArrayList;
import java.util.List;

public class RouteMapRenderer {

    /**
     * Zoom level used when there are no bounds to fit and the camera only centres on the last
     * track point.
     */
    private static int DEFAULT_ZOOM = 15;

    /**
     * Pixel size of the most recently loaded marker icon. loadMarkerIcon overwrites it with the
     * icon's larger intrinsic dimension, and fitBoundsToRoute uses it both as camera padding and
     * as the margin for its edge check; 42 applies only until an icon loads.
     */
    private static int markerSize = 42;

    /**
     * Plain track: no splits, no accuracy circle, auto zoom on.
     */
    public static void drawTrack(@NonNull View view, @Nullable MapDelegate map,
                                 @NonNull List<Trackpoints> trackpointsList, @Nullable Bounds bounds) {
        drawTrackWithSplits(view, map, null, trackpointsList, bounds, 0, false);
    }

    /**
     * Does nothing without a map; otherwise everything on the map is cleared and redrawn from the
     * arguments. An accuracy above zero adds a circle. disableAutoZoom follows the last point at
     * the current zoom instead of fitting the route.
     */
    public static void drawTrackWithSplits(@NonNull View view, @Nullable MapDelegate map,
                                           @Nullable List<Split> splits, @NonNull List<Trackpoints> trackpointsList,
                                           @Nullable Bounds bounds, float accuracy, boolean disableAutoZoom) {
        if (map == null) {
            return;
        }
        map.clear();
        // Start is the first point and end the last, but end exists only with two or more points.
        // A single point gets a start marker and no finish marker; an empty list gets neither.
        LatLng startPoint = trackpointsList.isEmpty() ? null : BoundsCalculator.toLatLng(trackpointsList.get(0));
        LatLng endPoint = trackpointsList.size() > 1 ? BoundsCalculator.toLatLng(trackpointsList.get(trackpointsList.size() - 1)) : null;
        LatLng endCirclePoint = null;
        // The accuracy circle sits on the end point, or on the start point when the track has only
        // one point.
        if (endPoint == null) {
            endCirclePoint = startPoint;
        } else endCirclePoint = endPoint;
        if (accuracy > 0 && endCirclePoint != null) {
            int primaryLightColor = ContextCompat.getColor(view.getContext(), ColorIds.primary_light);
            map.addCircle(new CircleOptions()
                    .setCenter(endCirclePoint)
                    .setRadius(accuracy)
                    .setStrokeWidth(0).setStrokeColor(primaryLightColor));
        }

        if (splits != null && !splits.isEmpty()) {
            for (int n = 0; n < splits.size(); n++) {
                Split split = splits.get(n);
                // Splits without a location get no marker, but n still counts them, so each
                // snippet holds the split's position in the full list. For splits A (no location)
                // and B, B's marker gets snippet "1".
                if (split.hasLocation()) {
                    MarkerOptions options = new MarkerOptions();
                    options.setPosition(new LatLng(split.getLat(), split.getLng()));
                    Marker marker = map.addMarker(options);
                    // Icon and snippet are set on the added marker, so both are skipped when
                    // addMarker returns null.
                    if (marker != null) {
                        marker.setIcon(loadMarkerIcon(view.getContext(), ResourceIds2.ic_split_marker));
                        marker.setSnippet(String.valueOf(n));
                    }
                }
            }
        }
        // Finish is loaded before start, so after both calls markerSize holds the start icon's
        // size, and the camera fit below uses that value. A missing drawable skips that marker.
        BitmapDescriptor endIcon = loadMarkerIcon(view.getContext(), ResourceIds2.ic_finish_marker);
        if (endPoint != null && endIcon != null) {
            MarkerOptions options = new MarkerOptions();
            options.setIcon(endIcon);
            options.setPosition(endPoint);
            map.addMarker(options);
        }
        BitmapDescriptor startIcon = loadMarkerIcon(view.getContext(), ResourceIds2.ic_start_marker);
        if (startPoint != null && startIcon != null) {
            MarkerOptions options = new MarkerOptions();
            options.setIcon(startIcon);
            options.setPosition(startPoint);
            map.addMarker(options);
        }
        List<LatLng> latLngs = new ArrayList<>();
        // Camera moves and polylines need at least one point; an empty track keeps only what was
        // drawn above.
        if (!trackpointsList.isEmpty()) {
            // With auto zoom, the route is fitted to the bounds, or with no bounds the camera
            // centres on the last point at DEFAULT_ZOOM. Without it, the camera follows the last
            // point at the current zoom, or at an unchanged zoom when no camera position is
            // available.
            if (!disableAutoZoom) {
                if (bounds != null) {
                    fitBoundsWhenReady(view, map, bounds, trackpointsList);
                } else {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(BoundsCalculator.toLatLng(trackpointsList
                            .get(trackpointsList.size() - 1)), DEFAULT_ZOOM));
                }
            } else {
                if (map.getCameraPosition() != null) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(BoundsCalculator.toLatLng(trackpointsList
                            .get(trackpointsList.size() - 1)), map.getCameraPosition().getZoom()));
                } else {
                    map.moveCamera(CameraUpdateFactory.newLatLng(BoundsCalculator.toLatLng(trackpointsList
                            .get(trackpointsList.size() - 1))));
                }
            }
            // Each segment of the track gets its own polyline
            Integer prevSegmentNumber = trackpointsList.get(0).getSeg();
            // A point whose segment number differs from the previous point's flushes the points
            // gathered so far as one polyline and starts fresh options. Segments 0,0,1,1 give two
            // lines of two points each, with no line across the gap between segments.
            PolylineOptions polylineOptions = createPolylineOptions(view.getContext());
            for (Trackpoints trackpoint : trackpointsList) {
                if (prevSegmentNumber.intValue() != trackpoint.getSeg()) {
                    polylineOptions.addPoints(latLngs);
                    map.addPolyline(polylineOptions);
                    latLngs.clear();
                    polylineOptions = createPolylineOptions(view.getContext());
                    prevSegmentNumber = trackpoint.getSeg();
                }
                latLngs.add(BoundsCalculator.toLatLng(trackpoint));
            }
            // The loop leaves the last segment's points unflushed, so they are added here as the
            // final polyline.
            if (NumberUtils.ZERO_INTEGER.equals(prevSegmentNumber) ||
                    !StringUtils.isNullOrEmpty(latLngs)) {
                polylineOptions.addPoints(latLngs);
                map.addPolyline(polylineOptions);
            }
        }
    }

    /**
     * Renders the drawable at its intrinsic width and height into a new ARGB_8888 bitmap, so the
     * map can use it as a marker icon.
     */
    private static BitmapDescriptor toBitmapDescriptor(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Uses the stored max and min corners when present. Any NullPointerException in the first
     * block, such as a null bounds, max or min, discards that partial builder and builds from
     * every track point instead.
     */
    private static LatLngBounds buildLatLngBounds(Bounds bounds, List<Trackpoints> trackpointsList) {
        LatLngBounds.LatLngBoundsBuilder latLngBoundsBuilder;
        try {
            // Build the bounds from the stored max and min points
            latLngBoundsBuilder = new LatLngBounds.LatLngBoundsBuilder();
            Max max = bounds.getMax();
            Min min = bounds.getMin();
            latLngBoundsBuilder.include(new LatLng(max.getLat(), max.getLng()));
            latLngBoundsBuilder.include(new LatLng(min.getLat(), min.getLng()));
        } catch (NullPointerException ignore) {
            // Missing bounds points: fall back to the track points
            latLngBoundsBuilder = new LatLngBounds.LatLngBoundsBuilder();
            for (Trackpoints trackpoint : trackpointsList) {
                latLngBoundsBuilder.include(BoundsCalculator.toLatLng(trackpoint));
            }
        }

        return latLngBoundsBuilder.build();
    }

    /**
     * Returns null when the resource has no drawable, leaving markerSize unchanged. Otherwise it
     * converts the drawable and records its larger side in markerSize, so a 48x64 icon sets it to
     * 64.
     */
    @Nullable
    private static BitmapDescriptor loadMarkerIcon(Context context, @DrawableRes int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        BitmapDescriptor descriptor = toBitmapDescriptor(drawable);
        markerSize = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return descriptor;
    }

    /**
     * Providers other than AMAP and GOOGLE_MAPS get an empty label.
     */
    public static String getMapAppLabel(MapProvider provider) {
        String label = "";
        switch (provider) {
            case AMAP:
                label = TrackerApplication.getInstance().getString(StringIds.map_provider_amap);
                break;
            case GOOGLE_MAPS:
                label = TrackerApplication.getInstance().getString(StringIds.map_provider_google_maps);
                break;
        }
        return label;
    }

    /**
     * Inverse of getMapAppLabel by exact string comparison; null or any unmatched label gives
     * STUB.
     */
    public static MapProvider parseMapApp(String mapAppLabel) {
        if (TextUtils.equals(mapAppLabel, TrackerApplication.getInstance().getString(StringIds.map_provider_amap))) {
            return MapProvider.AMAP;
        } else if (TextUtils.equals(mapAppLabel, TrackerApplication.getInstance().getString(StringIds.map_provider_google_maps))) {
            return MapProvider.GOOGLE_MAPS;
        } else {
            return MapProvider.STUB;
        }
    }

    /**
     * Creates new options for each polyline, width 4 in the theme's primary colour, so each
     * segment's points go into their own options.
     */
    private static PolylineOptions createPolylineOptions(Context context) {
        return new PolylineOptions()
                .setWidth(4)
                .setColor(ThemeManager.getPrimaryColor(context));
    }

    /**
     * Moves the camera to the bounds padded by markerSize, then checks where the north-east and
     * south-west corners land on screen. A corner within markerSize of any view edge triggers one
     * zoom-out step. With a 1080 px wide container and markerSize 42, a north-east x of 1050
     * exceeds 1038 and zooms out. fitBoundsWhenReady catches IllegalStateException from here to
     * defer the fit.
     */
    static void fitBoundsToRoute(View container, @NonNull MapDelegate map, Bounds bounds, List<Trackpoints> trackpointsList)
            throws IllegalStateException {
        LatLngBounds latLngBounds = buildLatLngBounds(bounds, trackpointsList);
        CameraUpdateWrapper cameraUpdate;
        cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, markerSize);

        // A null update leaves the camera where it is and skips the edge check.
        if (cameraUpdate == null) return;
        map.moveCamera(cameraUpdate);
        // Without a projection, the padded fit stands but the corners cannot be checked.
        if (map.getProjection() == null) return;
        // Limits for the right and bottom edges; the left and top edges are compared against
        // markerSize itself.
        final int viewWidthPx = container.getWidth() - markerSize;
        final int viewHeightPx = container.getHeight() - markerSize;

        // Convert from lat-lng to screen positions.
        Point nePoint = map.getProjection().toScreenLocation(latLngBounds.getNorthEast());
        Point swPoint = map.getProjection().toScreenLocation(latLngBounds.getSouthWest());
        // Zoom out once when a corner comes closer to the view edge than the marker size
        if (nePoint.x > viewWidthPx || swPoint.y > viewHeightPx ||
                nePoint.y < markerSize || swPoint.x < markerSize) {
            // Only one step is taken; a route still near an edge afterwards is not checked again.
            map.moveCamera(CameraUpdateFactory.zoomOut());
        }
    }

    /**
     * Tries the fit at once. When it throws IllegalStateException, the same arguments are retried
     * after the next layout if the view's tree observer is alive, or else when the map's
     * my-location button is clicked.
     */
    private static void fitBoundsWhenReady(@NonNull View view, @NonNull MapDelegate map,
                                           Bounds bounds, List<Trackpoints> trackpointsList) {
        try {
            fitBoundsToRoute(view, map, bounds, trackpointsList);
        } catch (IllegalStateException e) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            // A dead observer cannot accept listeners, so the map callback is the only remaining
            // retry path.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new RouteLayoutListener(view,
                        map, bounds, trackpointsList

                ));
            } else {
                map.setOnMyLocationButtonClickListener(new FitBoundsWhenReadyCallback(view, map, bounds, trackpointsList));
            }
        }
    }
}
