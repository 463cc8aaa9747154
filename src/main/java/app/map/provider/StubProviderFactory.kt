/*
 * Supplies the stub version of every object a map provider must create. Most methods build a fresh
 * instance with a plain constructor, and the factory keeps no state. Most overrides narrow their
 * return types to the stub classes, so code that holds a StubProviderFactory gets stub types
 * without casts. getUiSettings and createCameraUpdateFactory keep the interface types instead.
 */
package app.map.provider

import android.content.Context
import android.util.AttributeSet

import app.map.stub.StubCameraUpdateFactory
import app.map.stub.StubMapFragment
import app.map.stub.StubMapInitializer
import app.map.stub.StubMapView
import app.map.stub.StubUiSettings
import app.map.view.CameraUpdateFactory
import app.map.view.UiSettings

import com.fenveria.mapwrapper.api.MapOptions
import com.fenveria.mapwrapper.implementation.stub.model.StubBounds
import com.fenveria.mapwrapper.implementation.stub.model.StubCircleOptions
import com.fenveria.mapwrapper.implementation.stub.model.StubCameraPosition
import com.fenveria.mapwrapper.implementation.stub.model.StubIconFactory
import com.fenveria.mapwrapper.implementation.stub.model.StubLatLng
import com.fenveria.mapwrapper.implementation.stub.model.StubMarker
import com.fenveria.mapwrapper.implementation.stub.model.StubPolyline

class StubProviderFactory : MapProviderFactory {
    override fun createMarkerModel(): StubMarker = StubMarker()
    override fun createCameraModel(): StubCameraPosition.StubCameraPositionBuilder = StubCameraPosition.StubCameraPositionBuilder()
    override fun createBoundsModel(): StubBounds.StubBoundsBuilder = StubBounds.StubBoundsBuilder()
    override fun createIconModel(): StubIconFactory = StubIconFactory()
    override fun createPolylineModel(): StubPolyline = StubPolyline()
    /**
     * Only the context reaches StubMapView. The options are ignored here, just as
     * createMapFragment ignores its MapOptions.
     */
    override fun createMapView(context: Context, options: MapOptions): StubMapView = StubMapView(context)

    /**
     * Latitude and longitude are ignored: StubLatLng is built with no arguments, so this factory
     * does not keep the given coordinates.
     */
    override fun createLatLng(latitude: Double, longitude: Double): StubLatLng = StubLatLng()

    override fun createMapFragment(options: MapOptions): StubMapFragment = StubMapFragment.create()

    override fun createCameraUpdateFactory(): CameraUpdateFactory = StubCameraUpdateFactory()

    override fun createInflatedMapView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): StubMapView {
        return StubMapView(context, attrs, defStyleAttr)
    }

    override fun getUiSettings(): UiSettings {
        return StubUiSettings()
    }

    override fun createCircleModel(): StubCircleOptions {
        return StubCircleOptions()
    }

    override fun getMapInitializer(): StubMapInitializer {
        return StubMapInitializer()
    }

}
