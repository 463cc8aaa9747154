package com.ralnoto.tracker.legacy.utils;

import android.view.View;

import com.fenveria.mapwrapper.api.MapDelegate;
import com.ralnoto.tracker.legacy.model.beans.Bounds;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Second try at fitting the camera to the route, once the map reports it has loaded.
 */
final class FitBoundsRetryCallback implements Function0<Unit> {

    private final View view;
    private final MapDelegate map;
    private final Bounds bounds;
    private final List trackpoints;

    FitBoundsRetryCallback(View view, MapDelegate map, Bounds bounds, List trackpoints) {
        this.view = view;
        this.map = map;
        this.bounds = bounds;
        this.trackpoints = trackpoints;
    }

    @Override
    public Unit invoke() {
        RouteMapRenderer.fitBoundsToRoute(view, map, bounds, trackpoints);
        return Unit.INSTANCE;
    }
}
