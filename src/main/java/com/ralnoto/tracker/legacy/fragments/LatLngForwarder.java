/*
 * Singleton Kotlin function that casts its argument to a map LatLng, passes it to
 * TrackHeaderFragment.access$onMapReady, and returns null.
 */
package com.ralnoto.tracker.legacy.fragments;

import com.fenveria.mapwrapper.api.model.LatLng;

import kotlin.jvm.functions.Function1;

public final class LatLngForwarder
        implements Function1 {
    public static final LatLngForwarder INSTANCE = new LatLngForwarder();

    private LatLngForwarder() {
    }

    @Override
    public final Object invoke(Object p1) {
        TrackHeaderFragment.access$onMapReady((LatLng) p1);
        return null;
    }
}
