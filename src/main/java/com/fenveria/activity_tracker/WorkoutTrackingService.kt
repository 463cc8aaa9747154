/*
 * Runs a bound foreground service that records a workout through WorkoutTracker, driven by
 * numbered Messenger commands from clients. onStartCommand posts the notification and requests GPS
 * fixes once a second; each fix goes to the tracker and is forwarded to every registered client as
 * message code 2. Starting tracking or a segment arms a self-repeating auto-segment timer on
 * handler, and starting tracking also arms a one-minute sync timer on idleHandler. A partial wake
 * lock is taken when tracking or a segment starts and released when a segment ends or the service
 * shuts down. Most commands reply 0 for success and 1 for refusal, and unregistering the last
 * client while nothing is recording tears the service down.
 */
package com.fenveria.activity_tracker

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.PowerManager
import android.os.RemoteException
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.fenveria.core.event.FenveriaEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

class WorkoutTrackingService : Service() {

    /**
     * IncomingHandler reaches the service only through a weak reference, and it drops messages
     * once that reference has been cleared.
     */
    private val messenger: Messenger =
        Messenger(IncomingHandler(WeakReference(this)))

    private val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Filled by command 6 and emptied by command 7 or by a RemoteException during forwarding;
     * recordLocation iterates over a copy so it can remove entries mid-loop.
     */
    val clients = ArrayList<Messenger>()

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * False means startTracking removed the GPS updates; resumeTracking requests them again only
     * in that case.
     */
    private var trackLocation: Boolean = true

    /**
     * Null disables auto segmentation; otherwise it is the delay between rotateSegment calls, e.g.
     * 60000 rotates once a minute.
     */
    private var segmentMillis: Int? = null

    private val tracker = WorkoutTracker()

    /**
     * Kept apart from idleHandler so that clearing this handler when a segment ends cancels auto
     * segmentation without stopping the periodic sync.
     */
    private val handler = Handler()

    private val idleHandler = Handler()

    private val segmentRunnable = Runnable {
        autoSegment()
    }

    private val idleRunnable = Runnable {
        onIdleTimeout()
    }

    /**
     * Re-posts itself, so once armed it repeats every segmentMillis until handler callbacks are
     * removed; if segmentMillis has become null, the next run does nothing and the chain ends.
     */
    private fun autoSegment() {
        val autoMillis = segmentMillis
        if (autoMillis != null) {
            Log.d("tracking", "pre auto segment!")
            tracker.rotateSegment()
            Log.d("tracking", "auto segment!")
            handler.postDelayed(segmentRunnable, autoMillis.toLong())
        }
    }

    /**
     * Reschedules itself, so the tracker is synced every 60 seconds until idleHandler is cleared.
     */
    private fun onIdleTimeout() {
        tracker.syncWorkout(false)
        idleHandler.postDelayed(idleRunnable, 60000L)
    }

    /**
     * The channel id matches the one given to the builder in startForegroundWithNotification, and
     * notify uses the same id 1 as startForeground.
     */
    @RequiresApi(26)
    private fun showForegroundNotification(notification: Notification) {
        val nm : NotificationManager? = getSystemService(NotificationManager::class.java)
        nm?.let {
            it.createNotificationChannel(
                NotificationChannel("TRACING_SERVICE_ID", "Foreground Tracking Service", NotificationManager.IMPORTANCE_DEFAULT)
            )
            it.notify(1, notification)
        }
    }

    private fun startTracking(workoutKey: String, workoutName: String, segmentInterval: Int, trackLoc: Boolean, reply: Messenger) {
        // 0 disables auto segmentation; intervals shorter than 10 seconds are rejected
        if (segmentInterval in 1 until 10000) {
            reply.send(Message.obtain(null, 1))
            return
        }

        segmentMillis = if (segmentInterval == 0) null else segmentInterval
        if (segmentMillis != null) {
            handler.postDelayed(segmentRunnable, segmentMillis!!.toLong())
        }
        trackLocation = trackLoc
        acquireWakeLock()
        idleHandler.postDelayed(idleRunnable, 60000L)

        // Updates were requested in onStartCommand, so a location-less workout has to remove them
        // here.
        if (!trackLoc) {
            locationManager.removeUpdates(locationListener)
        }

        // The disposable is held so that onDestroy can dispose of it.
        compositeDisposable.add(tracker.startWorkout(workoutKey, workoutName))
        reply.send(Message.obtain(null, 0))
    }

    private fun recordLocation(location: Location?) {
        location?.let {

            val disposable = tracker.onLocationChanged(it)
            if (disposable != null) {
                compositeDisposable.add(disposable)
            }

            for (client in clients.toList()) {
                try {
                    // The Location itself travels as the message's obj.
                    client.send(Message.obtain(null, 2, location))
                } catch (e: RemoteException) {
                    clients.remove(client)
                }
            }
        }
    }

    private fun startForegroundWithNotification(intent: Intent) {
        // A missing or zero icon extra falls back to the system alert icon.
        val icon: Int = intent.getIntExtra("ICON_EXTRA", 0)
        val title: String? = intent.getStringExtra("TITLE_EXTRA")
        val content: String? = intent.getStringExtra("CONTENT_EXTRA")

        val notificationBuilder =
            NotificationCompat.Builder(applicationContext, "TRACING_SERVICE_ID")
        val notification = notificationBuilder
            .setContentTitle(title ?: "Default title")
            .setContentText(content ?: "Default content")
            .setSmallIcon(if (icon == 0) android.R.drawable.ic_dialog_alert else icon)
            .build()

        // From API 26 a notification needs an existing channel, so the channel is created before
        // the service goes foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showForegroundNotification(notification)
        }

        startForeground(1, notification)
    }

    /**
     * Stops GPS and both timers, then releases the wake lock only if it is still held, before
     * leaving the foreground and stopping.
     */
    private fun shutdownService() {
        locationManager.removeUpdates(locationListener)
        handler.removeCallbacksAndMessages(null)
        idleHandler.removeCallbacksAndMessages(null)
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
        stopForeground(true)
        stopSelf()
    }

    @SuppressLint("MissingPermission")
    private fun resumeTracking(reply: Messenger) {
        // Only a tracker that reports a timeout can be resumed; the 0 reply is sent from the
        // finishWorkout callback rather than right away.
        if (tracker.hasTimedOut()) {
            // Clearing this ends the auto-segment chain at its next run.
            segmentMillis = null
            compositeDisposable.add(tracker.finishWorkout {
                reply.send(Message.obtain(null, 0))
            })

            idleHandler.removeCallbacksAndMessages(null)

            // Undoes the removal done by startTracking when location was switched off.
            if (!trackLocation) {
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    1000L,
                    0.0f, locationListener
                )
            }

            trackLocation = true
        } else {
            reply.send(Message.obtain(null, 1))
        }
    }

    private fun acquireWakeLock() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager

        val newWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CommonSDK::WakelockTag")
        newWakeLock.acquire()
        wakeLock = newWakeLock
    }

    override fun onBind(intent: Intent): IBinder? {
        return messenger.binder
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    private val locationManager: LocationManager by lazy {
        baseContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            Log.e("LOCATION", "onLocationChange ${location?.latitude} ${location?.longitude} -- Accuracy: ${location?.accuracy}")
            recordLocation(location)
        }

        override fun onProviderDisabled(provider: String) {
            Log.e("LOCATION", "onProviderDisabled")
            EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "onProviderDisabled"))
        }

        override fun onProviderEnabled(provider: String) {
            Log.e("LOCATION", "onProviderEnabled")
            EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "onProviderEnabled"))
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
            Log.e("LOCATION", "onStatusChanged $provider")
            EventBus.dispatch(FenveriaEvent(EventLevel.LOG, "onStatusChanged"))
        }
    }

    private class IncomingHandler(private val serviceRef: WeakReference<WorkoutTrackingService>) : Handler() {

        override fun handleMessage(msg: Message) {
            // A collected service means there is nothing left to act on.
            val service = serviceRef.get() ?: return

            val incomingMessenger: Messenger? = msg.replyTo

            // replies carry 0 on success and 1 on failure
            when (msg.what) {
                // query activity state
                1 -> {
                    // Replies with the tracker's raw state code, not the 0/1 result used by the
                    // other commands.
                    sendCode(incomingMessenger!!, service.tracker.getState())
                }
                // start tracking
                2 -> {
                    val activityTypeKey = msg.data.getString("ACTIVITY_KEY_EXTRA")!!
                    val activityNameIfNew = msg.data.getString("ACTIVITY_NAME_EXTRA")!!
                    // Bundle getters default to 0 and false, so a missing extra disables both auto
                    // segmentation and location tracking.
                    val autoSegmentMillis = msg.data.getInt("ACTIVITY_SEGMENT_MILLIS_EXTRA")
                    val trackLocation = msg.data.getBoolean("ACTIVITY_TRACK_LOCATION_EXTRA")

                    service.startTracking(activityTypeKey, activityNameIfNew, autoSegmentMillis, trackLocation, msg.replyTo)
                }
                // start segment
                3 -> {
                    // On success the auto-segment timer is rearmed and a fresh wake lock is taken,
                    // mirroring startTracking.
                    val result = if (service.tracker.startSegmentIfAllowed()) {
                        if (service.segmentMillis != null) {
                            service.handler.postDelayed(service.segmentRunnable, service.segmentMillis!!.toLong())
                        }
                        service.acquireWakeLock()
                        0
                    } else {
                        1
                    }
                    incomingMessenger!!.send(Message.obtain(null, result))
                }
                // end segment
                4 -> {
                    val result = if (service.tracker.advanceSegment()) {
                        // Clears every callback on handler, which includes any pending auto
                        // segment.
                        service.handler.removeCallbacksAndMessages(null)
                        service.wakeLock?.release()
                        service.wakeLock = null
                        0
                    } else {
                        1
                    }
                    incomingMessenger!!.send(Message.obtain(null, result))
                }
                // resume tracking
                5 -> {
                    service.resumeTracking(incomingMessenger!!)
                }
                // register client for location updates
                6 -> {
                    // The replyTo Messenger becomes a target for location forwarding in
                    // recordLocation.
                    service.clients.add(msg.replyTo)
                }
                // unregister client; stop the service once idle
                7 -> {
                    service.clients.remove(msg.replyTo)

                    // The service stays alive while any client is bound or the tracker is still
                    // recording.
                    if (service.clients.isEmpty() && !service.tracker.isRecording()) {
                        service.shutdownService()
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent skips both the foreground notification and the GPS request.
        intent?.let { safeIntent ->
            startForegroundWithNotification(safeIntent)
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0f, locationListener)
        }

        // Once the system kills the service, it is not recreated on its own.
        return START_NOT_STICKY
    }

    companion object {
        /**
         * Sends a bare message whose what field carries the code.
         */
        private fun sendCode(messenger: Messenger, code: Int) {
            messenger.send(Message.obtain(null, code))
        }
    }
}
