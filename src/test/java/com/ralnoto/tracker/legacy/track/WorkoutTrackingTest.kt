package com.ralnoto.tracker.legacy.track

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import app.network.client.Backend
import app.network.client.awaitMain
import app.network.client.held
import app.network.client.holdCode
import app.map.MapServiceFactory
import app.resources.TrackerApplication
import androidx.core.os.bundleOf
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import com.fenveria.activity_tracker.ActivityTrackerClient
import com.fenveria.activity_tracker.TrackerServiceManager
import com.fenveria.activity_tracker.WorkoutTrackingService
import com.mitefen.R
import health.PlainSdkPreferences
import com.google.gson.JsonObject
import com.ralnoto.tracker.legacy.activities.SplitsMapActivity
import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity
import com.ralnoto.tracker.legacy.fragments.lines
import com.ralnoto.tracker.legacy.fragments.mapView
import com.ralnoto.tracker.legacy.fragments.markers
import com.ralnoto.tracker.legacy.fragments.workoutCardMap
import com.ralnoto.tracker.legacy.network.service.SubscriptionService
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.model.db.Trackpoints
import com.ralnoto.tracker.legacy.sync.CatalogActivitiesSyncAction
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Job 11: a workout tracked from the cockpit with the GPS's fixes, paused, resumed and saved as a move; the step counter's day posted. */
@RunWith(RobolectricTestRunner::class)
class WorkoutTrackingTest {

    @get:Rule(order = 0) val sdk = PlainSdkPreferences()
    @get:Rule(order = 1) val database = ActiveAndroidDatabase()
    @get:Rule(order = 2) val backend = Backend(signIn = true)

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<TrackService>

    /** Hands the service the intents the app started, as the system does. */
    private fun deliver() {
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent.component?.className == TrackService::class.java.name) {
                service.get().onStartCommand(intent, 0, 1)
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** A fix of the GPS, 2 s after the one before (the platform passes on one per update interval). */
    private fun fix(latitude: Double, time: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = latitude
        location.longitude = 8.54
        location.accuracy = 5f
        location.time = time
        location.elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
        deliver()
    }

    /** The cockpit opened to start a workout (walking, which records its route), its service running. */
    private fun startWorkout(): WorkoutCockpitActivity {
        CatalogActivitiesSyncAction(false).observe().blockingSubscribe()
        assertTrue("walking records its route", TrackService.isTrackingAllowed())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        service = Robolectric.buildService(TrackService::class.java).create()
        val start = Intent(app, WorkoutCockpitActivity::class.java).setAction(WorkoutCockpitActivity.ACTION_START_WORKOUT)
        val cockpit = Robolectric.buildActivity(WorkoutCockpitActivity::class.java, start).setup().get()
        deliver()
        return cockpit
    }

    @Test
    fun aPausedAndResumedWorkoutIsSavedWithItsDistanceAndTwoSegments() {
        val cockpit = startWorkout()

        val now = System.currentTimeMillis()
        for (i in 0..4) fix(47.37 + i * 0.0005, now + i * 2000L)
        assertTrue("trackpoints recorded", com.activeandroid.query.Select().from(com.ralnoto.tracker.legacy.model.db.Trackpoints::class.java).count() > 0)
        // the header's fourth slot (the default layout puts distance there) shows the workout row's distance in km once the loader is back
        val distance = com.activeandroid.query.Select().from(com.ralnoto.tracker.legacy.model.db.Workout::class.java).executeSingle<com.ralnoto.tracker.legacy.model.db.Workout>().distance
        val slot = cockpit.findViewById<android.widget.TextView>(R.id.speedValueId)
        awaitMain { Math.abs((slot.text.toString().toDoubleOrNull() ?: 0.0) - distance / 1000) < 0.01 }
        cockpit.findViewById<View>(R.id.pauseButton).performClick()
        deliver()
        cockpit.findViewById<View>(R.id.pauseButton).performClick()
        deliver()
        // after the resume the tracked workout holds the move uploaded at the pause, with the speed the backend gave it
        for (i in 5..7) fix(47.37 + i * 0.0005, now + i * 2000L)
        Thread.sleep(1000) // the app drops a workout whose end time (the clock's, to the second) is not after its start
        cockpit.findViewById<View>(R.id.actionButton).performClick()
        deliver()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.saveButton).performClick()
        deliver()

        awaitMain { backend.held("/users/1/moves").getAsJsonArray("data").any { it.asJsonObject.has("endTime") } }
        val move = backend.held("/users/1/moves").getAsJsonArray("data").last().asJsonObject
        assertEquals("walking", move["activity"].asString)
        assertEquals(2, move.getAsJsonArray("segments").size())
        assertTrue(move.toString(), move["distance"].asDouble > 40)
        assertEquals(move["distance"].asDouble / move["duration"].asDouble, move["speed"].asDouble, 1e-6)
    }

    @Test
    fun aRecordedWorkoutSRouteIsDrawnInTheCockpitAndOnItsSavedMoveSCard() {
        SubscriptionService.getInstance().submitCode(backend.holdCode("ROUTE-2026")).blockingFirst()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("com.amap.api.v2.apikey", "placeholder")
        MapServiceFactory.selectMapService(app, TrackerApplication.getInstance().settings.mapService)
        val cockpit = startWorkout()
        val now = System.currentTimeMillis()
        for (i in 0..4) fix(47.37 + i * 0.0005, now + i * 2000L)

        // the cockpit's line runs through the points recorded from the fixes, the last one again as the finish
        val recorded = com.activeandroid.query.Select().from(com.ralnoto.tracker.legacy.model.db.Trackpoints::class.java).orderBy("Time")
            .execute<com.ralnoto.tracker.legacy.model.db.Trackpoints>().map { listOf(it.lat, it.lng) }
        val header = mapView(cockpit.findViewById(R.id.mapContainerId))!!
        awaitMain { lines(header.map).singleOrNull()?.size == recorded.size + 1 }
        assertEquals(listOf(recorded + listOf(recorded.last())), lines(header.map))
        Thread.sleep(maxOf(0L, now + 9000 - System.currentTimeMillis())) // the move ends at the clock's time, after its last fix's
        cockpit.findViewById<View>(R.id.actionButton).performClick()
        deliver()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.saveButton).performClick()
        deliver()
        awaitMain { backend.held("/users/1/moves").getAsJsonArray("data").any { it.asJsonObject.has("endTime") } }

        // the saved move's card draws the same points (its location samples), with start and finish markers
        val card = workoutCardMap()
        assertEquals(listOf(recorded), lines(card))
        assertEquals(listOf(recorded.last(), recorded.first()), markers(card))
    }

    @Test
    fun aPastWalkSSplitsMapKeepsItsOwnRouteWhenShownAgainWhileAWorkoutRuns() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("com.amap.api.v2.apikey", "placeholder")
        MapServiceFactory.selectMapService(app, TrackerApplication.getInstance().settings.mapService)
        val cockpit = startWorkout()
        val now = System.currentTimeMillis()
        for (i in 0..2) fix(47.37 + i * 0.0005, now + i * 2000L)
        // a past walk's points, handed over outside track mode
        val past = listOf(46.94, 46.95).map { Trackpoints(Location(LocationManager.GPS_PROVIDER).apply { latitude = it; longitude = 7.44 }, 0) }
        SplitsMapActivity.startWithSplitData(cockpit, ArrayList(), past, "walking", "Past walk", null, false)
        val splits = Robolectric.buildActivity(SplitsMapActivity::class.java, shadowOf(cockpit).nextStartedActivity).setup()
        val map = mapView(splits.get().findViewById(R.id.mapContainer))!!
        val route = listOf(listOf(listOf(46.94, 7.44), listOf(46.95, 7.44)))
        awaitMain { lines(map.map) == route }

        // away and back: the map is ready again and draws the same walk, not the running workout's points
        splits.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(route, lines(map.map))
        service.destroy() // its static listeners and filter go with it, as the other cases' ended workouts do
    }

    @Test
    fun inImperialUnitsTheSplitsMapMarksTheFirstMileSplitAfterAMile() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("com.amap.api.v2.apikey", "placeholder")
        MapServiceFactory.selectMapService(app, TrackerApplication.getInstance().settings.mapService)
        TrackerApplication.getInstance().settings.unitSystem = AppPreferences.UnitSystem.IMPERIAL
        val cockpit = startWorkout()
        // the running walk's points at 0, 1.2, 1.5 and 1.7 km, a minute apart
        val workout = WorkoutUtils.currentWorkout()
        val now = System.currentTimeMillis()
        val points = listOf(0.0, 1200.0, 1500.0, 1700.0).mapIndexed { i, dst ->
            Trackpoints(Location(LocationManager.GPS_PROVIDER).apply { latitude = 47.37 + i * 0.005; longitude = 8.54 }, 0).apply {
                this.workout = workout; this.dst = dst; time = DateUtil.formatUtc(java.util.Date(now + i * 60_000L)); save()
            }
        }
        SplitsMapActivity.startTrackMode(cockpit, false)
        val splits = Robolectric.buildActivity(SplitsMapActivity::class.java, shadowOf(cockpit).nextStartedActivity).setup()
        val map = mapView(splits.get().findViewById(R.id.mapContainer))!!
        awaitMain { markers(map.map).isNotEmpty() }

        // a mile is 1609 m: its split closes at the 1.7 km point (then the finish and start markers)
        assertEquals(listOf(points[3], points[3], points[0]).map { listOf(it.lat, it.lng) }, markers(map.map))
        service.destroy()
    }

    @Test
    fun theStepCounterSDayIsPostedAsAStepSampleAtTheEndOfDay() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        StepTrackerService.setEnabled(app, true)
        val steps = Robolectric.buildService(StepTrackerService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        fun count(total: Float) = shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(total)).build())
        // a few steps: the app keeps a day's steps only if the time from the first reading to the day's end could hold them
        // (three steps a second), and the readings come within milliseconds, so that holds at any hour but the day's last second
        count(1000f)
        count(1001f)
        // the end-of-day alarm, as StepsAlarmReceiver hands it on; the next reading closes the day
        steps.withIntent(Intent(app, StepTrackerService::class.java).setAction("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_end_of_day")
            .putExtra("TIMESTAMP_INTENT_EXTRA", System.currentTimeMillis())).startCommand(0, 2)
        count(1003f)

        awaitMain { backend.held("/users/1/samples").getAsJsonArray("data").any { it.asJsonObject["steps"]?.asDouble == 3.0 } }
    }

    @Test
    fun aManualWorkoutIsSavedWithTheDurationFromTheTimePickerAndItsComment() {
        val screen = Robolectric.buildActivity(com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.durationView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog() as android.app.TimePickerDialog
        picker.updateTime(0, 45)
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        screen.findViewById<android.widget.EditText>(R.id.comment_input).setText("Evening ride")
        screen.findViewById<View>(R.id.saveButton).performClick()

        awaitMain { backend.held("/users/1/moves").getAsJsonArray("data").size() > 0 }
        val move = backend.held("/users/1/moves").getAsJsonArray("data").last().asJsonObject
        assertEquals(2700.0, move["duration"].asDouble, 0.0)
        awaitMain { backend.held("/users/1/moves/${move["id"].asString}/comments").getAsJsonArray("data").size() == 1 }
    }

    @Test
    fun aManualWorkoutOnADayPickedInThePastIsSavedAtThatDayAndTime() {
        val screen = Robolectric.buildActivity(WorkoutManualEntryActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val day = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_MONTH, -5); set(java.util.Calendar.HOUR_OF_DAY, 10); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0) }
        screen.findViewById<View>(R.id.dateView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val date = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        date.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH))
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val time = ShadowDialog.getLatestDialog() as android.app.TimePickerDialog
        time.updateTime(10, 0)
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(DateUtil.formatUtc(day.time), saveWithThePickedDuration(screen)["time"].asString)
    }

    /** Confirms the duration picker as it opens, saves the manual entry and returns the move the replacement then holds. */
    private fun saveWithThePickedDuration(screen: WorkoutManualEntryActivity): JsonObject {
        screen.findViewById<View>(R.id.durationView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        screen.findViewById<View>(R.id.saveButton).performClick()
        awaitMain { backend.held("/users/1/moves").getAsJsonArray("data").size() > 0 }
        return backend.held("/users/1/moves").getAsJsonArray("data").last().asJsonObject
    }

    /** A photo as a camera saves it, a JPEG, with its place in the EXIF when given. */
    private fun photo(name: String, latitude: Double? = null): File {
        val file = File(app.cacheDir, name)
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file)
        if (latitude != null) ExifInterface(file).apply { setLatLong(latitude, 8.54); saveAttributes() }
        return file
    }

    /** Adds the photo to the manual entry's gallery as the user does: its add tile, the gallery option, the gallery app's answer. */
    private fun pick(screen: WorkoutManualEntryActivity, photo: File) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val gallery = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val add = gallery.adapter!!.itemCount - 1 // the add tile, the last, scrolled to
        gallery.scrollToPosition(add)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) // a frame lays the tiles out
        gallery.findViewHolderForAdapterPosition(add)!!.itemView.findViewById<View>(R.id.image).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.chooseFromGalleryOption) != null }
            .findViewById<View>(R.id.chooseFromGalleryOption).performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anEditedWorkoutWithTwoNewPhotosIsUploadedOnceWithOneComment() {
        val first = Robolectric.buildActivity(WorkoutManualEntryActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val move = saveWithThePickedDuration(first)

        // the move edited, as its details hand it over, with two new photos and a comment
        val data = WorkoutDetailsActivity.WorkoutIntentData().apply {
            workoutId = move["id"].asString
            selfLink = move.getAsJsonArray("links").map { it.asJsonObject }.first { it["rel"].asString == "self" }["href"].asString
            activity = "walking"
            date = "01.12.2026 10:00"
            duration = "00:45"
            editMode = true
        }
        val edit = Intent(app, WorkoutManualEntryActivity::class.java).putExtra("EDIT_DATA_KEY", bundleOf("EDIT_DATA_KEY" to data))
        val screen = Robolectric.buildActivity(WorkoutManualEntryActivity::class.java, edit).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        pick(screen, photo("lake.jpg"))
        pick(screen, photo("hill.jpg"))
        screen.findViewById<android.widget.EditText>(R.id.comment_input).setText("Two views")
        screen.findViewById<View>(R.id.saveButton).performClick()

        awaitMain { screen.isFinishing }
        val comments = "/users/1/moves/${move["id"].asString}/comments"
        awaitMain { backend.held(comments).getAsJsonArray("data").size() > 0 }
        Thread.sleep(1000) // a second comment, if one were posted, comes as soon
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Two views"), backend.held(comments).getAsJsonArray("data").map { it.asJsonObject["text"].asString })
    }

    @Test
    fun aPhotoWithAPlacePickedAfterTheManualEntryIsRecreatedOffersItsPlace() {
        val controller = Robolectric.buildActivity(WorkoutManualEntryActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // turned, as a phone is: the screen and its gallery are made again
        val screen = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        pick(screen, photo("summit.jpg", 47.37))

        assertTrue("the photo's place is offered", screen.supportFragmentManager.findFragmentByTag("MessageDialog") != null)
    }

    /** No code of the app starts the SDK's service: started as an app using the SDK would (foreground, GPS), running and bindable as on a device, its start message (2) sent. */
    private fun startSdkWorkout(): WorkoutTrackingService {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val intent = Intent(app, WorkoutTrackingService::class.java).putExtra("TITLE_EXTRA", "Run")
        val tracking = Robolectric.buildService(WorkoutTrackingService::class.java, intent).create().startCommand(0, 1).get()
        val component = ComponentName(app, WorkoutTrackingService::class.java)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo().apply { service = component }))
        shadowOf(app).setComponentNameAndServiceForBindService(component, tracking.onBind(intent))
        Messenger(tracking.onBind(intent)).send(Message.obtain(null, 2).apply {
            data = bundleOf("ACTIVITY_KEY_EXTRA" to "running", "ACTIVITY_NAME_EXTRA" to "Running", "ACTIVITY_TRACK_LOCATION_EXTRA" to true)
            replyTo = Messenger(Handler(Looper.getMainLooper()))
        })
        var status: TrackerServiceManager.ServiceStatus? = null
        awaitMain { TrackerServiceManager.requestStatus { status = it }; shadowOf(Looper.getMainLooper()).idle(); status == TrackerServiceManager.ServiceStatus.WORKOUT_STARTED }
        return tracking
    }

    /** Ends the workout as its client does. */
    private fun endSdkWorkout(tracking: WorkoutTrackingService) {
        Thread.sleep(10_000) // the service ends a workout 10 s (wall clock) after its start at the earliest
        var ended = false
        val client = ActivityTrackerClient()
        client.connect({ ended = true }, {})
        awaitMain { ended }
        client.disconnect()
        awaitMain { shadowOf(tracking).isStoppedBySelf }
    }

    @Test
    fun theSdkServiceSWorkoutIsUploadedWithItsLocationsWhenItsClientEndsIt() {
        val tracking = startSdkWorkout()
        val now = System.currentTimeMillis()
        for (i in 0..5) fix(47.37 + i * 0.0005, now + i * 2000L)
        endSdkWorkout(tracking)

        val move = backend.held("/users/1/moves").getAsJsonArray("data").single().asJsonObject
        assertEquals("running", move["activity"].asString)
        assertTrue(move.has("endTime"))
        assertEquals(1, move.getAsJsonArray("segments").size())
        assertEquals(6, backend.held("/users/1/samples").getAsJsonArray("data").count { it.asJsonObject["type"].asString == "location" })
    }

    @Test
    fun aFixStoredWhileTheSdkServiceSyncsItsLocationsIsUploadedWhenTheWorkoutEnds() {
        val tracking = startSdkWorkout()
        val now = System.currentTimeMillis()
        for (i in 0..2) fix(47.37 + i * 0.0005, now + i * 2000L)
        // the stand-in answers nothing while its store is held: the minute's sync has read the three fixes and waits on its upload when the fourth comes
        synchronized(ReflectionHelpers.getField<Any>(backend.server, "store")) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60))
            awaitMain { Thread.getAllStackTraces().keys.any { it.name == "backend" && it.state == Thread.State.BLOCKED } }
            fix(47.37 + 3 * 0.0005, now + 3 * 2000L)
            Thread.sleep(500)
        }
        for (i in 4..5) fix(47.37 + i * 0.0005, now + i * 2000L)
        endSdkWorkout(tracking)

        assertEquals(6, backend.held("/users/1/samples").getAsJsonArray("data").count { it.asJsonObject["type"].asString == "location" })
    }
}
