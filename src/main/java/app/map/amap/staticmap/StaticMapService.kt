/*
 * Requests a static map image: the AMap static map endpoint and the parameter map go to the shared
 * rest client, whose Observable<Bitmap> is returned.
 */
package app.map.amap.staticmap

import android.graphics.Bitmap
import com.fenveria.mapwrapper.implementation.amap.lite.network.StaticMapsService
import io.reactivex.Observable

object StaticMapService {

	fun fetchStaticMap(params: Map<String, String>): Observable<Bitmap> {
		return StaticMapsService.getRestClient
				.getStaticMap("https://restapi.amap.com/v3/staticmap", params)
	}
}
