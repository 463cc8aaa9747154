/*
 * Front end for Samsung Health: it connects and asks for permissions, disconnects, reports
 * connection state and last sync time, and starts a one-off sync. Each call makes a new
 * SamsungHealthManager or SamsungHealthSynchronizer, so no state is kept here. Any state lives in
 * those classes and in SamsungSyncPrefs. SamsungDataClearer is registered as a ConnectionSource in
 * two cases: when the object is first used while already connected, and after each successful
 * permission request.
 */
package com.fenveria.connections.samsunghealth

import app.connection.ConnectionRegistry
import app.connection.ConnectionRegistry.ConnectionSource
import com.fenveria.common.util.DisposableHolder
import com.fenveria.connections.samsunghealth.error.SamsungHealthException
import com.fenveria.connections.samsunghealth.SamsungHealthManager.DataType
import java.util.concurrent.TimeUnit

object SamsungHealthSync {

  init {
    // Register the session clearer when Samsung Health is already connected
    if (isAvailable()) {
      // The registered source hands SamsungDataClearer to the registry, so a later logout also
      // stops background sync.
      ConnectionRegistry.instance.register(object : ConnectionSource {
        override fun getConnectionInfo(): SamsungDataClearer = SamsungDataClearer
      })
    }
  }

  fun requestPermissions(
    permissions: List<DataType>,
    backGroundDelay: Long,
    backgroundSyncTimeUnit: TimeUnit,
    onSuccess: (permissions: Map<DataType, Boolean>) -> Unit,
    onError: ((e: SamsungHealthException) -> Unit)?
  ) {
    // The manager gets a wrapped success callback, so the clearer is registered before the
    // caller's onSuccess runs; onError is passed through unchanged and may be null.
    SamsungHealthManager().connect(permissions, backGroundDelay, backgroundSyncTimeUnit, PermissionsCallback(onSuccess), onError)
  }

  fun stopBackgroundSync() {
    SamsungHealthManager().disconnect()
  }

  fun isAvailable(): Boolean {
    return SamsungHealthManager().isConnected()
  }

  fun getLastSyncTime(): Long {
    return SamsungSyncPrefs.getLastSyncTime()
  }

  /**
   * The returned DisposableHolder comes straight from the synchronizer, which the caller can use
   * to cancel the sync.
   */
  fun startSync(
    onSuccess: () -> Unit,
    onError: (SamsungHealthException) -> Unit
  ): DisposableHolder {
    return SamsungHealthSynchronizer().sync(onSuccess, onError)
  }

  /**
   * Success callback wrapper. Each result registers a new ProviderHolder and then forwards the
   * permission map, so each successful request registers again.
   */
  private class PermissionsCallback(
    private val onSuccess: (Map<DataType, Boolean>) -> Unit
  )  : (Map<DataType, Boolean>) -> Unit {

    private class ProviderHolder : ConnectionSource {
      override fun getConnectionInfo(): SamsungDataClearer = SamsungDataClearer
    }

    override fun invoke(permissions: Map<DataType, Boolean>) = handleResult(permissions)

    fun handleResult(permissions: Map<DataType, Boolean>) {
      ConnectionRegistry.instance.register(ProviderHolder())
      onSuccess(permissions)
    }
  }
}
