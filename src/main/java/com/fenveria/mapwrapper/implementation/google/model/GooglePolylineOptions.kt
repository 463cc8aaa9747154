/*
 * Keeps polyline settings in two places: a Google PolylineOptions used for drawing, and fields
 * that the getters read. Setters update both and return this so calls can be chained. Geodesic is
 * stored only in options. setPoints rebuilds options and carries color, width and geodesic across.
 */
package com.fenveria.mapwrapper.implementation.google.model

import androidx.annotation.ColorInt
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.internal.model.PolylineOptionsModel
import com.google.android.gms.maps.model.PolylineOptions

class GooglePolylineOptions : PolylineOptionsModel {

    /**
     * Holds the wrapper points as given, including any that convertToMapsPoints drops, so this
     * list can hold more points than options.
     */
    private var points: Iterable<LatLng>? = null
    /**
     * Width and color read 0 until their setters run.
     */
    private var width: Float = 0f
    @ColorInt
    private var color: Int = 0

    private var options = PolylineOptions()

    override fun getPoints(): Iterable<LatLng>? {
        return points
    }

    override fun setPoints(points: Iterable<LatLng>): GooglePolylineOptions {
        // Starts a fresh PolylineOptions, so all earlier points are dropped. Only color, width and
        // geodesic are copied over.
        options = PolylineOptions()
            .color(options.color)
            .width(options.width)
            .geodesic(options.isGeodesic)
            .addAll(convertToMapsPoints(points))

        this.points = points
        return this
    }

    override fun addPoints(points: Iterable<LatLng>): GooglePolylineOptions {
        // Appends to the points already in options, and points keeps every point added so far.
        options.addAll(convertToMapsPoints(points))
        this.points = this.points?.plus(points) ?: points
        return this
    }

    private fun convertToMapsPoints(points: Iterable<LatLng>): Iterable<com.google.android.gms.maps.model.LatLng> {
        // Skips any point whose delegate is null or is not a GoogleLatLng.
        return points.mapNotNull { it.delegate?.let { (it as? GoogleLatLng)?.toMapsLatLng() } }
    }

    override fun getWidth(): Float {
        return width
    }

    override fun setWidth(width: Float): GooglePolylineOptions {
        options.width(width)
        this.width = width
        return this
    }

    @ColorInt
    override fun getColor(): Int {
        return color
    }

    override fun setColor(@ColorInt color: Int): GooglePolylineOptions {
        options.color(color)
        this.color = color
        return this
    }

    override fun setGeodesic(geodesic: Boolean): GooglePolylineOptions {
        options.geodesic(geodesic)
        return this
    }

    /**
     * Returns the live object. After setPoints swaps it, an earlier reference no longer follows
     * changes.
     */
    fun getOptions(): PolylineOptions {
        return options
    }
}
