/*
 * Builds AMap camera updates from the wrapper's model types, boxing each one in AMapCameraUpdate
 * inside a CameraUpdateWrapper. Coordinates pass through LatLngConverter into AMap types, then
 * through GpsConverter, before reaching the AMap CameraUpdateFactory. Whenever a conversion step
 * yields null, the method returns null instead of an update.
 */
package app.map.amap

import geo.convert.GpsConverter
import app.map.util.LatLngConverter
import com.amap.api.maps2d.CameraUpdateFactory
import com.fenveria.mapwrapper.api.CameraUpdateWrapper
import com.fenveria.mapwrapper.api.model.CameraPosition
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.LatLngBounds
import com.fenveria.mapwrapper.implementation.amap.model.AMapCameraPosition

internal class AMapCameraUpdateFactory : app.map.view.CameraUpdateFactory {

    override fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int): CameraUpdateWrapper? {
        // A null from convertBounds yields a null update; width, height and padding are passed to
        // AMap unchanged.
        val aMapLatLngBounds = GpsConverter.convertBounds(LatLngConverter.toAmapBounds(bounds))
        return if (aMapLatLngBounds != null) {
            CameraUpdateWrapper(AMapCameraUpdate(CameraUpdateFactory.newLatLngBounds(aMapLatLngBounds, width, height, padding)))
        } else {
            null
        }
    }

    override fun newLatLngBoundsPadding(bounds: LatLngBounds, padding: Int): CameraUpdateWrapper? {
        // Same conversion as newLatLngBounds, but only padding is given to AMap.
        val aMapLatLngBounds = GpsConverter.convertBounds(LatLngConverter.toAmapBounds(bounds))
        return if (aMapLatLngBounds != null) {
            CameraUpdateWrapper(AMapCameraUpdate(CameraUpdateFactory.newLatLngBounds(aMapLatLngBounds, padding)))
        } else {
            null
        }
    }

    override fun newLatLng(latLng: LatLng): CameraUpdateWrapper? {
        val amapLatLng = LatLngConverter.toAmapLatLng(latLng)
        return if (amapLatLng != null) {
            // There are two possible null points: toAmapLatLng, then GpsConverter.convert. Either
            // one makes the whole result null.
            val gsmLatLng = GpsConverter.convert(amapLatLng)
            return if (gsmLatLng != null) {
                CameraUpdateWrapper(AMapCameraUpdate(CameraUpdateFactory.newLatLng(gsmLatLng)))
            } else {
                null
            }
        } else {
            null
        }
    }

    override fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdateWrapper? {
        val amapLatLng = LatLngConverter.toAmapLatLng(latLng)
        return if (amapLatLng != null) {
            val gsmLatLng = GpsConverter.convert(amapLatLng)
            return if (gsmLatLng != null) {
                // zoom is passed through as given; only the position is converted.
                CameraUpdateWrapper(AMapCameraUpdate(CameraUpdateFactory.newLatLngZoom(gsmLatLng, zoom)))
            } else {
                null
            }
        } else {
            null
        }
    }

    override fun newCameraPosition(cameraPosition: CameraPosition): CameraUpdateWrapper?  {
        // Only positions whose delegate is an AMapCameraPosition can be used. Positions from
        // another backend fail the safe cast and give null, and no coordinate conversion is
        // applied here.
        val amapCameraPosition = (cameraPosition.delegate as? AMapCameraPosition)?.getCameraPosition()
        return if (amapCameraPosition != null) {
            CameraUpdateWrapper(AMapCameraUpdate(CameraUpdateFactory.newCameraPosition(amapCameraPosition)))
        } else {
            null
        }
    }

    override fun zoomOut(): CameraUpdateWrapper {
        // Needs no input, so unlike the other methods it never returns null.
        return CameraUpdateWrapper(AMapCameraUpdate(CameraUpdateFactory.zoomOut()))
    }
}
