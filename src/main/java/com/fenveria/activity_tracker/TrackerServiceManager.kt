/*
 * Tells callers which ServiceStatus WorkoutTrackingService is in. requestStatus first checks the
 * system's list of running services. If the service is not in that list, it reports STOPPED
 * directly; otherwise it stores the callback and binds. Once connected, it sends a code-1 message
 * with a StatusReplyHandler as the reply target, and that handler maps the reply's what to a
 * ServiceStatus, calls the callback and unbinds. Only one callback is held at a time, and the
 * connection and the handler it builds share it.
 */
package com.fenveria.activity_tracker

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.extradata.FenveriaSdk

object TrackerServiceManager {

    enum class ServiceStatus {
        STOPPED, STARTED, READY, WORKOUT_STARTED, WORKOUT_PAUSED
    }

    private var serviceMessenger: Messenger? = null
    private var bound: Boolean = false

    private var onServiceCallback: (serviceStatus: ServiceStatus) -> Unit = {}


    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            serviceMessenger = Messenger(service)
            bound = true

            val msg = Message.obtain(null, 1)
            // The callback is captured here at connection time, so it is whichever one
            // requestStatus stored most recently.
            msg.replyTo = Messenger(StatusReplyHandler(onServiceCallback))

            try {
                serviceMessenger?.send(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
                // A failed send is reported as STOPPED and the binding is dropped, since no reply
                // will arrive to unbind it.
                onServiceCallback(ServiceStatus.STOPPED)
                FenveriaSdk.getContext().unbindService(this)
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            serviceMessenger = null
            bound = false
        }
    }

    class StatusReplyHandler(private val onStatus: (serviceStatus: ServiceStatus) -> Unit) :
        Handler() {

        override fun handleMessage(msg: Message) {


            val statusMessage = when (msg.what) {
                WorkoutTracker.STATE_INITIALIZED -> ServiceStatus.STARTED
                WorkoutTracker.STATE_STARTED -> ServiceStatus.READY
                WorkoutTracker.STATE_WORKOUT_RUNNING -> ServiceStatus.WORKOUT_STARTED
                WorkoutTracker.STATE_SEGMENT_PAUSED -> ServiceStatus.WORKOUT_PAUSED
                else -> ServiceStatus.STOPPED
            }

            onStatus(statusMessage)

            FenveriaSdk.getContext().unbindService(connection)
        }
    }


    @Suppress("DEPRECATION")
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager =
            FenveriaSdk.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE asks for the whole list, and services are matched by fully qualified class
        // name.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    fun requestStatus(onService: (status: ServiceStatus) -> Unit) {
        if (isRunning()) {
            onServiceCallback = onService
            FenveriaSdk.getContext().bindService(
                Intent(FenveriaSdk.getContext(), WorkoutTrackingService::class.java),
                connection,
                Context.BIND_AUTO_CREATE
            )
        } else {
            onService(ServiceStatus.STOPPED)
        }
    }


    fun isRunning(): Boolean {
        return isServiceRunning(WorkoutTrackingService::class.java)
    }
}
