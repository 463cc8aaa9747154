package health.samsung

import android.app.AlertDialog
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Looper
import app.network.client.Backend
import android.view.View
import android.widget.TextView
import com.ralnoto.tracker.legacy.StringIds
import com.ralnoto.tracker.legacy.ViewIds
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataResolver
import com.samsung.android.sdk.healthdata.HealthDataStore
import health.PlainSdkPreferences
import health.held
import health.post
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SamsungHealthImportTest {

    private val backend = Backend(signIn = true)
    @get:Rule val rules: RuleChain = RuleChain.outerRule(PlainSdkPreferences()).around(backend)

    /** The store as an app on the phone uses it: connected under that app's package. */
    private fun store(packageName: String) = HealthDataStore(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
        override fun getPackageName() = packageName
    }, object : HealthDataStore.ConnectionListener {
        override fun onConnected() {}
        override fun onConnectionFailed(error: HealthConnectionErrorResult) {}
        override fun onDisconnected() {}
    }).apply { connectService() }

    /** The texts the screen shows, its snackbar's among them. */
    private fun texts(view: View): List<String> = when (view) {
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The store's dialog: the user checks the given data type accesses and answers. */
    private fun answerStore(vararg accesses: String, allow: Boolean) {
        // The most recent dialog shown; the cast fails if it is not an android.app.AlertDialog.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        // Each access is clicked by the index of its full label, "com.samsung.health." followed by
        // the access.
        accesses.forEach { shadowOf(dialog).clickOnItem(items.indexOf("com.samsung.health.$it")) }
        // The positive button allows what was ticked; the negative button denies.
        dialog.getButton(if (allow) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aScalesWeightsAndStepsReachTheServerAndTheAppsOwnWeightReachesTheStore() {
        val app = RuntimeEnvironment.getApplication()
        val now = System.currentTimeMillis()
        val scale = HealthDataResolver(store("com.example.scale"), null)
        scale.insert(HealthDataResolver.InsertRequest.Builder().setDataType("com.samsung.health.weight").build().apply {
            // Two readings: 81.5 with body_fat 20, two hours ago, and 81.0 with no fat value, one
            // hour ago.
            addHealthData(HealthData().apply { putFloat("weight", 81.5f); putFloat("body_fat", 20f); putLong("start_time", now - 7_200_000) })
            addHealthData(HealthData().apply { putFloat("weight", 81.0f); putLong("start_time", now - 3_600_000) })
        })
        scale.insert(HealthDataResolver.InsertRequest.Builder().setDataType("com.samsung.health.step_count").build().apply {
            // 4200 steps counted from 90 to 30 minutes before now.
            addHealthData(HealthData().apply { putInt("count", 4200); putLong("start_time", now - 5_400_000); putLong("end_time", now - 1_800_000) })
        })
        // The app's own weight of 70.5 on the backend. Later it is expected to appear in the store
        // under the app's package.
        post(backend, "/users/1/weights", """{"time":"2026-12-15T07:30:00Z","mass":70.5,"kind":"weight"}""")
        val screen = Robolectric.buildActivity(ActivityWithArrowBack::class.java,
            ActivityWithArrowBack.createIntent(app, 43977, null)).setup().get()
        val connect = screen.findViewById<View>(ViewIds.connectButton)
        val sync = screen.findViewById<View>(ViewIds.syncButton)

        // The user grants nothing in the store's dialog first: nothing to sync.
        connect.performClick()
        // Nothing is ticked and the dialog is denied.
        answerStore(allow = false)
        assertEquals(View.GONE, sync.visibility)

        // Then reading weights and steps and writing weights.
        connect.performClick()
        answerStore("weight (read)", "weight (write)", "step_count (read)", allow = true)
        assertEquals(View.VISIBLE, sync.visibility)

        sync.performClick()
        val message = app.getString(StringIds.signInSyncMessage)
        // Polls up to 100 rounds of 100 ms, idling the main looper each time, until the sync's
        // message is shown.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (message in texts(screen.window.decorView)) break
            Thread.sleep(100)
        }
        assertTrue(message in texts(screen.window.decorView))
        // Keeps only SamsungHealth-sourced weights as (mass, fatMass) pairs, with null where
        // fatMass is absent. A set ignores order.
        val weights = held(backend, "/users/1/weights").filter { it.asJsonObject["source"]?.asString == "SamsungHealth" }
            .map { it.asJsonObject.let { w -> w["mass"].asDouble to w["fatMass"]?.asDouble } }.toSet()
        // Fat mass is rounded to one decimal. The expected 16.3 is 20 percent of 81.5, and the
        // 81.0 reading had no body_fat, hence null.
        assertEquals(setOf(81.5 to 16.3, 81.0 to null), weights.map { (m, f) -> m to f?.let { Math.round(it * 10) / 10.0 } }.toSet())
        assertEquals(listOf(4200), held(backend, "/users/1/samples").map { it.asJsonObject["count"].asInt })
        // Reads through a different package, filtered by pkg_name equal to this app's package, so
        // only data the app wrote counts; await blocks for the result.
        val own = HealthDataResolver(store("com.example.reader"), null).read(HealthDataResolver.ReadRequest.Builder()
            .setDataType("com.samsung.health.weight")
            .setFilter(HealthDataResolver.Filter.eq("pkg_name", RuntimeEnvironment.getApplication().packageName)).build()).await()
        assertTrue(70.5f in own.map { it.getFloat("weight") })

        // Disconnecting ends the background sync.
        screen.findViewById<View>(ViewIds.disconnectButton).performClick()
        assertEquals(View.GONE, sync.visibility)
    }
}
