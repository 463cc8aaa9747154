/*
 * Builds the Google Maps versions of every object the map wrapper asks a provider for: models for
 * markers, camera positions, bounds, icons, polylines and circles, plus coordinates, map views,
 * fragments, camera updates, UI settings and the initializer. Apart from the fragment, which comes
 * from GoogleMapFragment.create, each method constructs a new object per call, and the factory
 * holds no state. Unlike the AMap factory, neither view method looks at static mode, and both
 * return a GoogleMapView.
 */
package app.map.provider

import android.content.Context
import android.util.AttributeSet

import app.map.google.GoogleCameraUpdateFactory
import app.map.google.GoogleMapFragment
import app.map.google.GoogleMapOptionsBuilder
import app.map.google.GoogleMapView
import app.map.google.GoogleMapsInitializer
import app.map.view.BaseMapFragment
import app.map.view.BaseMapView
import app.map.view.CameraUpdateFactory
import app.map.view.MapInitializer
import app.map.view.UiSettings

import com.fenveria.mapwrapper.api.MapOptions
import com.fenveria.mapwrapper.implementation.google.model.GoogleCameraPosition
import com.fenveria.mapwrapper.implementation.google.model.GoogleCircleOptions
import com.fenveria.mapwrapper.implementation.google.model.GoogleIconFactory
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLng
import com.fenveria.mapwrapper.implementation.google.model.GoogleLatLngBounds
import com.fenveria.mapwrapper.implementation.google.model.GoogleMarkerOptions
import com.fenveria.mapwrapper.implementation.google.model.GooglePolylineOptions
import com.fenveria.mapwrapper.internal.model.LatLngBoundsModel
import com.fenveria.mapwrapper.internal.model.CameraPositionModel
import com.fenveria.mapwrapper.internal.model.CircleOptionsModel
import com.fenveria.mapwrapper.internal.model.ILatLng
import com.fenveria.mapwrapper.internal.model.IconFactory
import com.fenveria.mapwrapper.internal.model.MarkerOptionsModel
import com.fenveria.mapwrapper.internal.model.PolylineOptionsModel

class GoogleProviderFactory : MapProviderFactory {
    override fun createMarkerModel(): MarkerOptionsModel = GoogleMarkerOptions()

    override fun createCameraModel(): CameraPositionModel.Builder = GoogleCameraPosition.GoogleCameraPositionBuilder()

    override fun createBoundsModel(): LatLngBoundsModel.BoundsBuilder = GoogleLatLngBounds.GoogleLatLngBoundsBuilder()

    override fun createIconModel(): IconFactory = GoogleIconFactory()

    override fun createPolylineModel(): PolylineOptionsModel = GooglePolylineOptions()

    /**
     * isStaticMode is not read here. The whole MapOptions object is handed to GoogleMapView
     * unchanged.
     */
    override fun createMapView(context: Context, options: MapOptions): BaseMapView {
        return GoogleMapView(context, options)
    }

    override fun createLatLng(latitude: Double, longitude: Double): ILatLng = GoogleLatLng(latitude, longitude)

    override fun createMapFragment(options: MapOptions): BaseMapFragment? = GoogleMapFragment.create(options)

    override fun createCameraUpdateFactory(): CameraUpdateFactory = GoogleCameraUpdateFactory()

    /**
     * Inflation passes attrs and defStyleAttr straight through without reading the MapView
     * styleable, so a staticMode attribute in the layout does not change which class is returned.
     */
    override fun createInflatedMapView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): BaseMapView {
        return GoogleMapView(context, attrs, defStyleAttr)
    }

    override fun getUiSettings(): UiSettings {
        // GoogleMapOptionsBuilder serves as UiSettings, and a new instance is returned on every
        // call.
        return GoogleMapOptionsBuilder()
    }

    override fun createCircleModel(): CircleOptionsModel {
        return GoogleCircleOptions()
    }

    /**
     * A new GoogleMapsInitializer is built on each call, and nothing in this factory stops
     * initialization from running more than once.
     */
    override fun getMapInitializer(): MapInitializer {
        return GoogleMapsInitializer()
    }
}
