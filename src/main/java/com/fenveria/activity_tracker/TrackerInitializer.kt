/*
 * On logout, contacts a running tracker service and releases it before the session's clear step
 * runs. If the service is not running, clearing goes ahead at once.
 */
package com.fenveria.activity_tracker

import app.extradata.SessionManager

object TrackerInitializer {

    fun register() {
        SessionManager.addTokenListener(ClearRequestHandler())
    }

    private class ClearRequestHandler : SessionManager.SessionListener {
        override fun onLogout(onClear: () -> Unit) {
            if (TrackerServiceManager.isRunning()) {
                val client = ActivityTrackerClient()
                // Both the success and the error outcome unbind first and then clear.
                client.connect({
                    client.disconnect()
                    onClear()
                }, {
                    client.disconnect()
                    onClear()
                })
            } else {
                onClear()
            }
        }
    }
}
