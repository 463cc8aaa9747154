/*
 * On logout, passes an empty callback to HuaweiHealthAuth.signOut, then calls onClear right away.
 */
package com.fenveria.connections.huaweihealthkit

import app.extradata.SessionManager.SessionListener

internal object HealthKitSessionCleaner : SessionListener {
    override fun onLogout(onClear: () -> Unit) {
        HealthKitManager.registerClearCallback {}
        onClear()
    }
}
