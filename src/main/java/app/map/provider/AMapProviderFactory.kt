/*
 * Builds the AMap versions of every object the map wrapper asks a provider for: models for
 * markers, camera positions, bounds, icons, polylines and circles, plus coordinates, map views,
 * fragments, camera updates, UI settings and the initializer. Every method except
 * createMapFragment calls a constructor directly, so those return a new object on each call, and
 * the factory keeps no state. Only the two view methods choose between classes. A static-mode
 * flag, read from MapOptions or from XML attributes, selects EmptyMapView instead of
 * AMapContainerView.
 */
package app.map.provider

import android.content.Context
import android.util.AttributeSet

import com.mitefen.R
import app.map.amap.AMapCameraUpdateFactory
import app.map.amap.AMapContainerView
import app.map.amap.AMapFragment
import app.map.amap.AMapInitializer
import app.map.amap.AMapOptionsHolder
import app.map.amap.EmptyMapView
import app.map.view.BaseMapFragment
import app.map.view.BaseMapView
import app.map.view.CameraUpdateFactory
import app.map.view.MapInitializer
import app.map.view.UiSettings

import com.fenveria.mapwrapper.api.MapOptions
import com.fenveria.mapwrapper.implementation.amap.model.AMapCameraPosition
import com.fenveria.mapwrapper.implementation.amap.model.AMapCircleBuilder
import com.fenveria.mapwrapper.implementation.amap.model.AMapIconFactory
import com.fenveria.mapwrapper.implementation.amap.model.AMapLatLng
import com.fenveria.mapwrapper.implementation.amap.model.AMapLatLngBounds
import com.fenveria.mapwrapper.implementation.amap.model.AMapMarkerBuilder
import com.fenveria.mapwrapper.implementation.amap.model.AMapPolylineBuilder
import com.fenveria.mapwrapper.internal.model.LatLngBoundsModel
import com.fenveria.mapwrapper.internal.model.CameraPositionModel
import com.fenveria.mapwrapper.internal.model.CircleOptionsModel
import com.fenveria.mapwrapper.internal.model.ILatLng
import com.fenveria.mapwrapper.internal.model.IconFactory
import com.fenveria.mapwrapper.internal.model.MarkerOptionsModel
import com.fenveria.mapwrapper.internal.model.PolylineOptionsModel

class AMapProviderFactory : MapProviderFactory {
    override fun createMarkerModel(): MarkerOptionsModel = AMapMarkerBuilder()

    override fun createCameraModel(): CameraPositionModel.Builder = AMapCameraPosition.Builder()

    override fun createBoundsModel(): LatLngBoundsModel.BoundsBuilder = AMapLatLngBounds.Builder()

    override fun createIconModel(): IconFactory = AMapIconFactory()

    override fun createPolylineModel(): PolylineOptionsModel = AMapPolylineBuilder()

    /**
     * The options reach only AMapContainerView. EmptyMapView gets just the context, so in static
     * mode every other option is dropped here.
     */
    override fun createMapView(context: Context, options: MapOptions): BaseMapView = if (options.isStaticMode) {
        EmptyMapView(context)
    } else {
        AMapContainerView(context, options)
    }

    override fun createLatLng(latitude: Double, longitude: Double): ILatLng = AMapLatLng(latitude, longitude)

    override fun createMapFragment(options: MapOptions): BaseMapFragment? = AMapFragment.newInstance(options)

    override fun createCameraUpdateFactory(): CameraUpdateFactory = AMapCameraUpdateFactory()

    /**
     * This path runs when the view is inflated from a layout, where there is no MapOptions object,
     * so static mode is read from the MapView styleable instead.
     */
    override fun createInflatedMapView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): BaseMapView {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MapView)
        // The attribute defaults to false, so a layout that leaves out staticMode gets the live
        // AMapContainerView.
        val staticMode = typedArray.getBoolean(R.styleable.MapView_staticMode, false)
        // The TypedArray is recycled as soon as the flag is read and before either view is built,
        // since nothing after this line reads from it.
        typedArray.recycle()
        return if (staticMode) {
            EmptyMapView(context, attrs, defStyleAttr)
        } else {
            AMapContainerView(context, attrs, defStyleAttr)
        }
    }

    /**
     * AMapOptionsHolder serves as the UiSettings implementation, and a new holder is returned on
     * every call.
     */
    override fun getUiSettings(): UiSettings {
        return AMapOptionsHolder()
    }

    override fun createCircleModel(): CircleOptionsModel {
        return AMapCircleBuilder()
    }

    override fun getMapInitializer(): MapInitializer {
        return AMapInitializer()
    }
}
