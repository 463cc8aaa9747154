/*
 * Logout listener that stops Samsung Health background sync first, then calls the given clear
 * callback.
 */
package com.fenveria.connections.samsunghealth

import app.extradata.SessionManager

object SamsungDataClearer : SessionManager.SessionListener {

  override fun onLogout(onClear: () -> Unit) {
    SamsungHealthSync.stopBackgroundSync()
    onClear()
  }
}
