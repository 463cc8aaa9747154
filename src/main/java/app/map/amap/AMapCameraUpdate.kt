/*
 * Wraps an AMap CameraUpdate so it can travel as a CameraUpdateHolder.
 */
package app.map.amap

import app.map.view.CameraUpdateHolder
import com.amap.api.maps2d.CameraUpdate

internal class AMapCameraUpdate(aMapCameraUpdate: CameraUpdate) :
    CameraUpdateHolder {
    val cameraUpdate: CameraUpdate = aMapCameraUpdate

}
