/*
 * Runs the Maps SDK's MapsInitializer, which must run before Maps factory classes such as
 * CameraUpdateFactory are used.
 */
package app.map.google

import android.content.Context
import app.map.view.MapInitializer
import com.google.android.gms.maps.MapsInitializer

class GoogleMapsInitializer : MapInitializer {
    override fun initialize(context: Context) {
        MapsInitializer.initialize(context)
    }
}
