/*
 * Holds a Google Maps CameraUpdate so the map-neutral CameraUpdateHolder type can carry it between
 * layers.
 */
package app.map.google

import app.map.view.CameraUpdateHolder
import com.google.android.gms.maps.CameraUpdate

class GoogleCameraUpdate(googleMapCameraUpdate: CameraUpdate) : CameraUpdateHolder {

    val update = googleMapCameraUpdate
}
