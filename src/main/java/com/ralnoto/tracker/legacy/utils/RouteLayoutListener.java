/*
 * Retries fitting the map camera to a route after the view's next layout pass. The callback calls
 * RouteMapRenderer.fitBoundsToRoute with the view, map, bounds and points it captured. If that
 * still throws IllegalStateException, the same data goes to a FitBoundsWhenReadyCallback set as
 * the map's my-location-button click listener.
 */
package com.ralnoto.tracker.legacy.utils;

import android.view.View;
import android.view.ViewTreeObserver;

import com.fenveria.mapwrapper.api.MapDelegate;
import com.ralnoto.tracker.legacy.model.beans.Bounds;

import java.util.List;

final class RouteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final View view;

    final MapDelegate mapDelegate;

    final Bounds bounds;

    final List trackpoints;

    RouteLayoutListener(View view, MapDelegate mapDelegate,
                        Bounds bounds, List trackpoints) {
        this.view = view;
        this.mapDelegate = mapDelegate;
        this.bounds = bounds;
        this.trackpoints = trackpoints;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first makes this a one-shot listener, so later layout passes neither refit
        // the camera nor add more fallback callbacks.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        try {
            RouteMapRenderer.fitBoundsToRoute(view, mapDelegate, bounds, trackpoints);
        } catch (IllegalStateException e) {
            mapDelegate.setOnMyLocationButtonClickListener(new FitBoundsWhenReadyCallback(view,
                    mapDelegate, bounds, trackpoints));
        }
    }
}
