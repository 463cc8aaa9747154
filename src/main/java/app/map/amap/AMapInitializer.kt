/*
 * Initializes the AMap SDK for the given context. A RemoteException is logged and not rethrown, so
 * callers continue either way.
 */
package app.map.amap

import android.content.Context
import android.os.RemoteException
import app.map.util.Logger
import app.map.view.MapInitializer
import com.amap.api.maps2d.MapsInitializer

class AMapInitializer : MapInitializer {
    override fun initialize(context: Context) {
        try {
            MapsInitializer.initialize(context)
        } catch (e: RemoteException) {
            Logger.logException(e)
        }
    }
}
