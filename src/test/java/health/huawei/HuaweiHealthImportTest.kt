package health.huawei

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.ralnoto.tracker.legacy.StringIds
import health.held
import org.junit.Assert.assertTrue
import app.network.client.Backend
import com.huawei.hms.hihealth.HuaweiHiHealth
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.SamplePoint
import com.huawei.hms.hihealth.data.SampleSet
import com.huawei.hms.support.hwid.HuaweiIdSignInActivity
import com.huawei.hms.support.hwid.result.AuthHuaweiId
import com.ralnoto.tracker.legacy.ViewIds
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack
import health.PlainSdkPreferences
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HuaweiHealthImportTest {

    private val backend = Backend(signIn = true)
    /**
     * outerRule wraps the backend rule: PlainSdkPreferences.before runs first and its after runs
     * last.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(PlainSdkPreferences()).around(backend)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The sign-in page the screen opened: the user checks the given scopes and answers. */
    private fun answerSignIn(screen: Activity, vararg scopes: String, authorize: Boolean) {
        // nextStartedActivityForResult removes the intent from the shadow's queue. Each call
        // therefore answers the next page the screen started.
        val request = shadowOf(screen).nextStartedActivityForResult
        val page = Robolectric.buildActivity(HuaweiIdSignInActivity::class.java, request.intent).setup().get()
        // Expects the page's content to be a single LinearLayout; any other layout fails the cast.
        val views = page.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as LinearLayout }
        val children = (0 until views.childCount).map { views.getChildAt(it) }
        // Ticks only the checkboxes whose label equals one of the given scopes; with no scopes,
        // none is ticked.
        children.filterIsInstance<CheckBox>().filter { it.text in scopes }.forEach { it.isChecked = true }
        // first throws if no button carries the wanted label.
        children.filterIsInstance<Button>().first { it.text == if (authorize) "Authorize" else "Cancel" }.performClick()
        val result = shadowOf(page)
        // Feeds the page's result code and intent to the screen's activity-result handling, as the
        // system would after the page finishes.
        shadowOf(screen).receiveResult(request.intent, result.resultCode, result.resultIntent)
        idle()
    }

    /** The texts the screen shows, its snackbar's among them. */
    private fun texts(view: View): List<String> = when (view) {
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun theHealthAppsStepsAndWeightReachTheServer() {
        val app = RuntimeEnvironment.getApplication()
        val now = System.currentTimeMillis()
        // Both walks on yesterday's morning, so that the day's sum is one sample at any hour the test runs.
        val morning = java.util.Calendar.getInstance().apply {
            // Only hour and minute are set, so seconds and milliseconds keep the current time's
            // values.
            add(java.util.Calendar.DAY_OF_MONTH, -1); set(java.util.Calendar.HOUR_OF_DAY, 9); set(java.util.Calendar.MINUTE, 0)
        }.timeInMillis
        HuaweiHiHealth.getDataController(app, AuthHuaweiId(emptySet())).insert(SampleSet().apply {
            // 1200 steps from 9:00 to 9:20 and 800 steps from 10:00 to 10:10 give a daily sum of
            // 2000, the count expected in the samples below.
            addSample(SamplePoint(DataType.DT_CONTINUOUS_STEPS_DELTA, morning, morning + 1_200_000, morning + 1_200_000).setFieldValue(Field.FIELD_STEPS, 1200))
            addSample(SamplePoint(DataType.DT_CONTINUOUS_STEPS_DELTA, morning + 3_600_000, morning + 4_200_000, morning + 4_200_000).setFieldValue(Field.FIELD_STEPS, 800))
            // A single weight, 72.4, taken 30 minutes before now.
            addSample(SamplePoint(DataType.DT_INSTANTANEOUS_BODY_WEIGHT, now - 1_800_000, now - 1_800_000, now - 1_800_000).setFieldValue(Field.FIELD_BODY_WEIGHT, 72.4))
        })
        val screen = Robolectric.buildActivity(ActivityWithArrowBack::class.java,
            ActivityWithArrowBack.createIntent(app, 43981, null)).setup().get()
        val connect = screen.findViewById<View>(ViewIds.connectButton)
        val sync = screen.findViewById<View>(ViewIds.syncButton)

        // The user cancels the sign-in page first: nothing is connected.
        connect.performClick()
        answerSignIn(screen, authorize = false)
        assertEquals(View.GONE, sync.visibility)

        connect.performClick()
        // Grants the step-read and weight-read scopes by their checkbox labels.
        answerSignIn(screen, "https://www.huawei.com/healthkit/step.read", "https://www.huawei.com/healthkit/heightweight.read", authorize = true)
        assertEquals(View.VISIBLE, sync.visibility)

        sync.performClick()
        val message = app.getString(StringIds.huaweiSyncMessage)
        // Polls up to 100 rounds, 100 ms apart, about ten seconds. Each round idles the main
        // looper so posts from the sync can show the message.
        for (i in 0 until 100) {
            idle()
            if (message in texts(screen.window.decorView)) break
            Thread.sleep(100)
        }
        assertTrue(message in texts(screen.window.decorView))
        // Compares only weights sourced from HuaweiHealthKit, so other entries in the user's list
        // don't count; exactly one, 72.4, is expected.
        assertEquals(listOf(72.4), held(backend, "/users/1/weights").map { it.asJsonObject }
            .filter { it["source"]?.asString == "HuaweiHealthKit" }.map { it["mass"].asDouble })
        // A single sample holding the day's summed count of 2000.
        assertEquals(listOf(2000), held(backend, "/users/1/samples").map { it.asJsonObject["count"].asInt })

        // Disconnecting ends the background sync.
        screen.findViewById<View>(ViewIds.disconnectButton).performClick()
        assertEquals(View.GONE, sync.visibility)
    }
}
