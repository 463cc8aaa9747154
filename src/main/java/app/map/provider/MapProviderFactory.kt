/*
 * Declares one creation method for each provider-specific object: models, coordinates, map views,
 * fragments, camera update factories, UI settings and the initializer. AMapProviderFactory,
 * GoogleProviderFactory and StubProviderFactory implement it.
 */
package app.map.provider

import android.content.Context
import android.util.AttributeSet

import app.map.view.BaseMapFragment
import app.map.view.BaseMapView
import app.map.view.CameraUpdateFactory
import app.map.view.MapInitializer
import app.map.view.UiSettings

import com.fenveria.mapwrapper.api.MapOptions
import com.fenveria.mapwrapper.internal.model.LatLngBoundsModel
import com.fenveria.mapwrapper.internal.model.CameraPositionModel
import com.fenveria.mapwrapper.internal.model.CircleOptionsModel
import com.fenveria.mapwrapper.internal.model.ILatLng
import com.fenveria.mapwrapper.internal.model.IconFactory
import com.fenveria.mapwrapper.internal.model.MarkerOptionsModel
import com.fenveria.mapwrapper.internal.model.PolylineOptionsModel

interface MapProviderFactory {
    fun createMarkerModel(): MarkerOptionsModel
    fun createCameraModel(): CameraPositionModel.Builder
    fun createBoundsModel(): LatLngBoundsModel.BoundsBuilder
    fun createIconModel(): IconFactory
    fun createPolylineModel(): PolylineOptionsModel
    fun createMapView(context: Context, options: MapOptions): BaseMapView
    /**
     * Only createLatLng, createMapFragment and createCameraUpdateFactory may return null, so
     * callers need a null check for these three. The three factories in this package all declare
     * non-null types for createLatLng and createCameraUpdateFactory.
     */
    fun createLatLng(latitude: Double, longitude: Double): ILatLng?
    fun createMapFragment(options: MapOptions): BaseMapFragment?
    fun createCameraUpdateFactory(): CameraUpdateFactory?
    fun createInflatedMapView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): BaseMapView
    fun getUiSettings(): UiSettings
    fun createCircleModel(): CircleOptionsModel
    fun getMapInitializer(): MapInitializer
}
