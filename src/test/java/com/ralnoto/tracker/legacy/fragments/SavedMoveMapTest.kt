package com.ralnoto.tracker.legacy.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.map.MapServiceFactory
import app.map.provider.MapProvider
import app.network.client.Backend
import app.resources.TrackerApplication
import com.amap.api.maps2d.MapView
import com.mitefen.R
import com.ralnoto.tracker.legacy.activities.TrackOverviewActivity
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import health.post
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.getField
import java.time.Duration

/** The AMap stand-in's view in or under view (also the workout test's). */
internal fun mapView(view: View): MapView? = view as? MapView
    ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { mapView(g.getChildAt(it)) } }

internal fun point(latLng: Any?) = listOf<Double>(getField(latLng, "latitude"), getField(latLng, "longitude"))

/** The points of each line on the map stand-in, and its markers' positions. */
internal fun lines(map: Any?) = getField<List<*>>(map, "polylines").map { line -> getField<List<*>>(getField(line, "options"), "points").map(::point) }

internal fun markers(map: Any?) = getField<List<*>>(map, "markers").map { point(getField(it, "position")) }

/** The map stand-in of the first move card in the track overview's workouts tab, once it holds a line (or after 10 s). */
internal fun workoutCardMap(): Any? {
    val screen = Robolectric.buildActivity(TrackOverviewActivity::class.java).setup().get()
    screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
    var map: Any? = null
    for (i in 0 until 100) { // the looper's time runs on, so the list lays out its cards
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        map = screen.findViewById<View>(R.id.workout_card)?.let(::mapView)?.map
        if (map != null && getField<List<*>>(map, "polylines").isNotEmpty()) break
        Thread.sleep(50)
    }
    return map
}

/** Job 12: a saved move's route on its card in the workouts list reaches the map stand-in the factory gives. */
@RunWith(RobolectricTestRunner::class)
class SavedMoveMapTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    /** The map key is the app owner's: with a placeholder one in the app's meta-data the factory gives AMap. */
    @Test
    fun aSavedMovesRouteReachesTheMapStandIn() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("com.amap.api.v2.apikey", "placeholder")
        assertEquals(MapProvider.AMAP, MapServiceFactory.selectMapService(app, TrackerApplication.getInstance().settings.mapService))
        post(backend, "/users/1/moves", """{"activity": "cycling", "source": "Mitefen", "time": "2026-12-15T16:00:00Z",
            "endTime": "2026-12-15T16:40:00Z", "duration": 2400, "distance": 12000, "pointsEarned": 0, "valid": true, "samples": [
            {"lat": 46.94, "lng": 7.44, "segment": 0}, {"lat": 46.96, "lng": 7.48, "segment": 0},
            {"lat": 46.97, "lng": 7.49, "segment": 1}, {"lat": 46.99, "lng": 7.5, "segment": 1}]}""")

        val map = workoutCardMap()
        // one line per segment, start and finish markers, the camera on the last point
        assertEquals(listOf(listOf(listOf(46.94, 7.44), listOf(46.96, 7.48)), listOf(listOf(46.97, 7.49), listOf(46.99, 7.5))),
            lines(map))
        assertEquals(listOf(listOf(46.99, 7.5), listOf(46.94, 7.44)), markers(map))
        val camera: Any = getField(map, "cameraPosition")
        assertEquals(listOf(46.99, 7.5, 15.0), point(getField(camera, "target")) + getField<Float>(camera, "zoom").toDouble())
    }
}
