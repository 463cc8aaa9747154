/*
 * Turns added markers and polylines into the query parameter map for an AMap static map request.
 * Each addMarker or addPath call appends to a list, then rebuilds the markers and paths entries
 * from the whole list. It returns the same shared params map, which always holds key and size.
 * clear empties the lists and drops those two entries. The nested builders format each entry, and
 * both use formatColorHex.
 */
package app.map.amap.staticmap

import android.text.TextUtils
import app.map.MapServiceFactory
import app.map.util.Logger
import com.fenveria.mapwrapper.api.model.LatLng
import com.fenveria.mapwrapper.api.model.MarkerOptions
import com.fenveria.mapwrapper.api.model.PolylineOptions
import java.util.IllegalFormatException

class StaticMapBuilder {
	private val paths: MutableList<PolylineOptions> = ArrayList()
	private val markers: MutableList<MarkerOptions> = ArrayList()

	/**
	 * This map is changed in place by buildParams and clear, so a map returned earlier changes
	 * along with later calls.
	 */
	private val params: MutableMap<String, String> = mutableMapOf(
			"key" to MapServiceFactory.aMapApiKey,
			"size" to "700*400"
	)

	init {
		clear()
	}

	private fun buildMarkersParam(): String {
		try {
			var result = ""
			for (marker in markers) {
				// Markers without a position or an icon are skipped. The rest are joined with |,
				// e.g. large,0xFC6054,:116.3,39.9|large,0x3366CC,:116.4,39.8.
				if (marker.position != null && marker.icon != null) {
					if (!TextUtils.isEmpty(result)) result += "|"
					result += MarkerBuilder()
							.setLabel("large")
							.setColor(marker.icon?.color)
							.setPosition(marker.position)
							.build()
				}
			}
			Logger.logDebug(TAG, "added marker: $result")
			return result
		} catch (e: IllegalFormatException) {
			Logger.logError(TAG, e)
		}
		return ""
	}

	private fun buildParams(): Map<String, String> {
		val params = this.params
		// An entry is written only when its list has items, and only clear removes it.
		if (paths.isNotEmpty()) params.put("paths", buildPathsParam())
		if (markers.isNotEmpty()) params.put("markers", buildMarkersParam())
		return params
	}

	private fun buildPathsParam(): String {
		return try {
			PathBuilder()
					.addPaths(paths)
					.build()
		} catch (e: IllegalFormatException) {
			Logger.logError(TAG, e)
			""
		}
	}

	fun addMarker(markerOptions: MarkerOptions): Map<String, String> {
		markers.add(markerOptions)
		return buildParams()
	}

	fun addPath(options: PolylineOptions): Map<String, String> {
		paths.add(options)
		return buildParams()
	}

	fun clear() {
		paths.clear()
		markers.clear()
		params.remove("paths")
		params.remove("markers")
	}

	class PathBuilder {

		companion object {
			private const val MAX_POINTS = 100
		}

		private var color: Int = 0
		private var width: Int = 0
		private val paths: MutableList<PolylineOptions> = ArrayList()
		private val colorHex: String
			get() = formatColorHex(color)

		// Keeps at most about MAX_POINTS evenly spaced points, always including the last one
		private fun samplePoints(points: Iterable<LatLng>): List<LatLng> {
			val positions = ArrayList<LatLng>()
			val pointArray = points.toList()
			val count = pointArray.size
			// Integer division: 250 points give step 2, which keeps indices 0, 2, … 248 and then
			// appends the last point at 249, for 126 in all. 150 points give step 1 and keep all
			// 150.
			val step = if (count > MAX_POINTS) count / MAX_POINTS else 1
			var i = 0
			while (i < count) {
				positions.add(pointArray[i])
				i += step
			}
			val last = pointArray.lastOrNull()
			if (last != null && !positions.contains(last)) {
				positions.add(last)
			}
			return positions
		}

		private fun formatWidth(): String {
			return if (width <= 0) "4" else width.toString()
		}

		private fun encodePoints(): String {
			val points = StringBuilder()

			val allPoints = ArrayList<LatLng>()
			// Points from all added polylines are merged into one sequence and encoded as a single
			// path entry, using the first polyline's color and width.
			paths.forEach({ if (it.points != null) allPoints.addAll(it.points!!.toList()) })

			samplePoints(allPoints).forEach {
				points.append(it.longitude).append(',').append(it.latitude).append(';')
			}

			if (points.isNotEmpty()) {
				// Drops the trailing ; so the result reads e.g. 116.3,39.9;116.4,39.8, longitude
				// first.
				points.deleteCharAt(points.length - 1)
			}
			return points.toString()
		}

		fun build(): String {
			Logger.logDebug(TAG, "PathsBuilder.build() -> $this")
			// With width 4 and color 0x3366CC this gives 4,0x3366CC,1,,:116.3,39.9;116.4,39.8. A
			// width of 0 or less falls back to 4.
			return String.format("%s,%s,1,,:%s", formatWidth(), colorHex, encodePoints())
		}

		fun addPaths(paths: List<PolylineOptions>?): PathBuilder {
			paths?.let {
				this.paths.addAll(it)
				if (it.isNotEmpty()) {
					color = it[0].color
					width = it[0].width.toInt()
				}
			}
			return this
		}
	}

	class MarkerBuilder {
		companion object

		private var color: Int = 0
		private var label: String? = null
		private var position: LatLng? = null

		val colorHex: String
			get() = formatColorHex(color)

		fun build(): String {
			Logger.logDebug(TAG, "MarkerBuilder.build() -> $this")
			return String.format("%s,%s,:%s", label, colorHex, formatPosition())
		}

		fun setColor(color: Int?): MarkerBuilder {
			if (color != null) this.color = color
			return this
		}

		private fun formatPosition(): String {
			return position?.let { "${it.longitude},${it.latitude}" }.orEmpty()
		}

		fun setPosition(position: LatLng?): MarkerBuilder {
			this.position = position
			return this
		}

		fun setLabel(value: String) = this.apply { label = value }
	}

	companion object {
		private const val TAG = "chinese_amap-static-map"

		private fun formatColorHex(i: Int): String {
			return if (i == 0) "0xFC6054"
			else String.format("0x%06X", 0xFFFFFF and i) // 0Xx 表示十六进制数
		}
	}
}
