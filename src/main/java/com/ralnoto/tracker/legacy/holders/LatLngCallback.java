/*
 * Adapts a workout card to Kotlin's one-argument function type, so map code that takes a Function1
 * can deliver tapped positions to it.
 */
package com.ralnoto.tracker.legacy.holders;

import com.fenveria.mapwrapper.api.model.LatLng;

import kotlin.jvm.functions.Function1;

// Forwards a tapped map position to the workout card
public final class LatLngCallback implements Function1
{
    public final WorkoutCardHolder handler;

    public LatLngCallback(WorkoutCardHolder handler)
    {
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object latLng)
    {
        // The argument is cast to LatLng, so any other type throws ClassCastException. The
        // returned null carries no data.
        this.handler.onMapClick((LatLng) latLng);
        return null;
    }
}
