/*
 * Manages one caller's messenger exchange with WorkoutTrackingService. connect stores the success
 * and error callbacks, asks TrackerServiceManager whether the service is running, and then sends
 * request code 5. If there is no binding yet, the request waits in pendingWhat and pendingData
 * while the service is bound, and onServiceConnected sends code 6 followed by the waiting request.
 * Every message names clientMessenger as its reply target, so the service's answers reach
 * IncomingHandler, which calls the stored callbacks. disconnect sends code 7 before it unbinds.
 */
package com.fenveria.activity_tracker

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import app.extradata.FenveriaSdk
import com.fenveria.core.event.LogEvent
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel

class ActivityTrackerClient {

    /**
     * Each connect call replaces this callback, and IncomingHandler calls it when the service
     * replies with code 0.
     */
    var onSuccess: () -> Unit = {}
        private set

    var onError: () -> Unit = {}
        private set

    private var onLocation: (Location) -> Unit = {}

    private var serviceMessenger: Messenger? = null
    private var bound: Boolean = false

    private var pendingWhat: Int? = null
    private var pendingData: Bundle? = null

    private val clientMessenger = Messenger(IncomingHandler())

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            serviceMessenger = Messenger(service)
            bound = true
            // Code 6 goes out before the queued request, so on each new connection the service
            // receives the two in this order.
            sendToService(6, null)
            // Send the action that was queued while the binding was being established
            pendingWhat?.let { sendToService(it, pendingData, onError) }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            serviceMessenger = null
            bound = false
        }
    }

    private fun connectAndSend(what: Int, bundle: Bundle? = null) {
        TrackerServiceManager.requestStatus { status ->
            if (status == TrackerServiceManager.ServiceStatus.STOPPED) {
                EventBus.dispatch(
                    LogEvent(
                        EventLevel.ERROR,
                        "Activity tracker service not initialized. Be sure you called ActivityTrackerHelper.prepareService() and have GPS permission granted"
                    )
                )
                this.onError()
            } else if (bound) {
                sendToService(what, bundle, onError)
            } else {
                pendingWhat = what
                pendingData = bundle
                FenveriaSdk.getContext().bindService(
                    Intent(FenveriaSdk.getContext(), WorkoutTrackingService::class.java),
                    connection,
                    Context.BIND_AUTO_CREATE
                )
            }
        }
    }

    @SuppressLint("HandlerLeak")
    inner class IncomingHandler : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> onSuccess()
                1 -> onError()
                // Code 2 carries a Location in obj. Any other object is turned into null by the
                // safe cast, and notifyLocation then ignores it.
                2 -> if (msg.obj != null) {
                    notifyLocation(msg.obj as? Location)
                }

                else -> Log.d("tracking", " wrong action message")
            }
        }
    }

    private fun notifyLocation(location: Location?) {
        if (location != null) {
            onLocation(location)
            EventBus.dispatch(LogEvent(EventLevel.LOG, location.toString()))
        }
    }

    /**
     * onFailure runs when the send fails; only the requests that expect a reply pass onError.
     */
    private fun sendToService(what: Int, bundle: Bundle?, onFailure: () -> Unit = {}) {
        val msg = Message.obtain(null, what)
        msg.replyTo = clientMessenger
        msg.data = bundle
        try {
            // While there is no messenger, the safe call sends nothing and onFailure is not
            // called.
            serviceMessenger?.send(msg)
        } catch (e: RemoteException) {
            e.printStackTrace()
            onFailure()
        }
    }

    fun disconnect() {
        // Without a binding there is nothing to unbind, so calling disconnect a second time does
        // nothing.
        if (bound) {
            sendToService(7, null)
            FenveriaSdk.getContext().unbindService(connection)
            serviceMessenger = null
            bound = false
        }
    }

    fun connect(onSuccess: () -> Unit, onError: () -> Unit) {
        this.onError = onError
        this.onSuccess = onSuccess
        connectAndSend(5)
    }

    companion object {
    }
}
