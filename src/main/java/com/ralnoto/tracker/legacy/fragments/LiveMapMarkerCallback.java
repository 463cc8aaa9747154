package com.ralnoto.tracker.legacy.fragments;

import com.fenveria.mapwrapper.api.model.Marker;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin function adapter that forwards a clicked marker to fragment.onMarkerClick. The argument
 * must be a Marker, otherwise the cast throws, and the result is always null.
 */
public final class LiveMapMarkerCallback implements Function1 {
    public final LiveMapFragment fragment;

    public LiveMapMarkerCallback(LiveMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object marker) {
        this.fragment.onMarkerClick((Marker) marker);
        return null;
    }
}
