package app.network.client

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The device as WorkManager finds it: the app runs in its own (default) process and its active network
 * is validated, so scheduled work runs (under Robolectric the process name is null and no network is validated).
 */
fun onlineInOwnProcess(app: Application) {
    app.applicationInfo.processName = app.packageName
    val connectivity = app.getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/** The device at the app's start: ActiveAndroid's provider set up, its own process and a validated network (so the syncs run). */
class OnlineDevice : ExternalResource() {
    override fun before() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(com.activeandroid.content.ContentProvider::class.java, "com.mitefen")
        onlineInOwnProcess(app)
    }
}
