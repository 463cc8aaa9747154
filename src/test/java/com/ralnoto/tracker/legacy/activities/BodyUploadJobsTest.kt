package com.ralnoto.tracker.legacy.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.KeyEvent
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import app.network.client.Backend
import app.network.client.onlineInOwnProcess
import app.network.client.held
import com.activeandroid.query.Select
import com.github.mikephil.charting.charts.BarChart
import com.mitefen.R
import com.ralnoto.tracker.legacy.ViewIds
import com.ralnoto.tracker.legacy.adapters.ChartItemAdapter
import com.ralnoto.tracker.legacy.fragments.BloodworkEntryFragment
import com.ralnoto.tracker.legacy.fragments.BodyMeasureFragment
import com.ralnoto.tracker.legacy.fragments.BodyStatsHistoryFragment
import com.ralnoto.tracker.legacy.holders.MetricType
import com.ralnoto.tracker.legacy.holders.NoteEntry
import com.ralnoto.tracker.legacy.model.beans.BloodworkRequest
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.model.db.DBBloodwork
import com.ralnoto.tracker.legacy.model.db.DBBody
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.sync.BloodworkFetchTask
import com.ralnoto.tracker.legacy.sync.BodySyncTask
import com.ralnoto.tracker.shared.features.subcategories.body.ui.BodySubcategoryActivity
import health.PlainSdkPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** Body values the app keeps locally and uploads through its scheduled work, signed in to the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class BodyUploadJobsTest {

    /** The device as WorkManager finds it: the app's own process and a validated network. */
    @get:Rule(order = 0) val device = object : ExternalResource() {
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            onlineInOwnProcess(app)
        }
    }
    @get:Rule(order = 1) val sdk = PlainSdkPreferences()
    @get:Rule(order = 2) val database = ActiveAndroidDatabase()
    @get:Rule(order = 3) val backend = Backend(signIn = true)
    /** Stops the work before the database closes. */
    @get:Rule(order = 4) val work = object : ExternalResource() {
        override fun after() {
            val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            workManager.cancelAllWork().result.get()
            await { workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.RUNNING)).get().isEmpty() }
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /** Runs the main looper until the condition holds (WorkManager's threads do the uploads), at most 30 s. */
    private fun await(condition: () -> Boolean): Boolean {
        val end = System.nanoTime() + 30_000_000_000L
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(100)
        }
        return false
    }

    private fun confirmLatestDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the type's entry form and confirms the date and time pickers its date field opens. */
    private fun openEntry(type: MetricType, dateField: Int): BodyActivity {
        val entry = Robolectric.buildActivity(BodyActivity::class.java, BodyActivity.addValueIntent(app, type)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        entry.findViewById<EditText>(dateField).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        confirmLatestDialog()
        confirmLatestDialog()
        return entry
    }

    /** Whether the tab's chart at position(itemCount), once it lists minItems charts, has an entry y. */
    private fun chartShows(tab: Activity, minItems: Int, y: Float, position: (Int) -> Int) = await {
        val list = tab.findViewById<RecyclerView>(R.id.recyclerView) ?: return@await false
        val adapter = list.adapter as? ChartItemAdapter ?: return@await false
        if (adapter.itemCount < minItems) return@await false
        val at = position(adapter.itemCount)
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(at))
        adapter.bindViewHolder(holder, at)
        holder.itemView.findViewById<BarChart>(R.id.barChart).data?.dataSets
            ?.any { set -> (0 until set.entryCount).any { set.getEntryForIndex(it).y == y } } == true
    }

    /** An entered blood pressure is uploaded by the scheduled task and shows in the vitals tab's blood pressure chart. */
    @Test
    fun enteredBloodPressureIsUploadedAndShownInTheVitalsChart() {
        val entry = openEntry(MetricType.BLOOD_PRESSURE, R.id.email_edit)
        entry.findViewById<EditText>(R.id.password_edit).setText("130")
        entry.findViewById<EditText>(R.id.phone_edit).setText("85")
        shadowOf(Looper.getMainLooper()).idle()
        entry.findViewById<Toolbar>(ViewIds.toolbar).menu.performIdentifierAction(ViewIds.actionSave, 0)

        assertTrue(await { backend.held("/users/1/bloodpressures").getAsJsonArray("data").any { it.asJsonObject["systolic"].asInt == 130 } })

        val vitals = Robolectric.buildActivity(BodyActivity::class.java,
            BodyActivity.openDetailIntent(app, BodyActivity.BodyDetailType.HEART_RATE)).setup().get()
        // the tab's third chart is the blood pressure's (after the health score and the heart rate)
        assertTrue(chartShows(vitals, 3, 130f) { 2 })
    }

    /** An entered weight shows in the body stats tab's weight chart. */
    @Test
    fun enteredWeightShowsInTheWeightChart() {
        val entry = openEntry(MetricType.WEIGHT, R.id.firstInput)
        entry.findViewById<EditText>(R.id.fourthInput).setText("83.4")
        shadowOf(Looper.getMainLooper()).idle()
        entry.findViewById<Toolbar>(ViewIds.toolbar).menu.performIdentifierAction(ViewIds.actionSave, 0)
        assertTrue(await { backend.held("/users/1/weights").getAsJsonArray("data").any { it.asJsonObject["mass"].asDouble == 83.4 } })

        val tab = Robolectric.buildActivity(BodyActivity::class.java,
            BodyActivity.openDetailIntent(app, BodyActivity.BodyDetailType.BODY_VALUES)).setup().get()
        // the tab's second chart is the weight's (after the health score)
        assertTrue(chartShows(tab, 2, 83.4f) { 1 })
    }

    /** Clearing the weight also drops the fat mass entered with it, so the weight typed next is posted without it. */
    @Test
    fun clearedWeightIsPostedWithoutTheFatMassEnteredBefore() {
        val entry = openEntry(MetricType.WEIGHT, R.id.firstInput)
        val weight = entry.findViewById<EditText>(R.id.fourthInput)
        val mass = entry.findViewById<EditText>(R.id.secondInput)
        // the form first shows the latest held weight
        assertTrue(await { weight.text.toString() == "64.2" })
        mass.setText("16")
        mass.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        weight.setText("")
        weight.setText("83.4")
        shadowOf(Looper.getMainLooper()).idle()
        entry.findViewById<Toolbar>(ViewIds.toolbar).menu.performIdentifierAction(ViewIds.actionSave, 0)

        assertTrue(await { backend.held("/users/1/weights").getAsJsonArray("data").any { it.asJsonObject["mass"].asDouble == 83.4 } })
        val posted = backend.held("/users/1/weights").getAsJsonArray("data").first { it.asJsonObject["mass"].asDouble == 83.4 }
        assertFalse(posted.toString(), posted.asJsonObject.has("fatMass"))
    }

    /** On the body stats tab's weight and waist form, a valid waist leaves save disabled while the dated weight is out of range. */
    @Test
    fun combinedFormRefusesAnInvalidWeightBesideAValidWaist() {
        val tab = Robolectric.buildActivity(BodyActivity::class.java,
            BodyActivity.openDetailIntent(app, BodyActivity.BodyDetailType.BODY_VALUES)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val stats = tab.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<BodyStatsHistoryFragment>().first()
        stats.onOptionsItemSelected(RoboMenuItem(ViewIds.actionShowHistory))
        shadowOf(Looper.getMainLooper()).idle()
        val form = stats.childFragmentManager.fragments.filterIsInstance<BodyMeasureFragment>().first().requireView()
        val weight = form.findViewById<EditText>(R.id.fourthInput)
        assertTrue(await { weight.text.toString() == "64.2" })
        for (dateField in listOf(R.id.firstInput, R.id.first_input)) {
            form.findViewById<EditText>(dateField).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            confirmLatestDialog()
            confirmLatestDialog()
        }
        weight.setText("250")
        form.findViewById<EditText>(R.id.second_input).setText("90")
        shadowOf(Looper.getMainLooper()).idle()
        val save = tab.findViewById<Toolbar>(ViewIds.toolbar).menu.findItem(ViewIds.actionSave)
        assertFalse(save.isEnabled)
        weight.setText("83.4")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(save.isEnabled)
    }

    /** The waist form's hint and the range it keeps an entry in are the waist bounds its save accepts, so an entered 45 cm stays 45. */
    @Test
    fun theWaistFormKeepsAWaistItsSaveAccepts() {
        val entry = openEntry(MetricType.WAIST, R.id.first_input)
        val waist = entry.findViewById<EditText>(R.id.second_input)
        assertTrue(waist.hint.toString(), waist.hint.contains("30.0 250.0"))
        waist.setText("45")
        waist.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("45.0", waist.text.toString().trim())
    }

    /** The HbA1c form takes mmol/mol within its hint's range and stores the percent (0.0915 × mmol/mol + 2.15). */
    @Test
    fun hba1cOutOfRangeIsRefusedThenPostedAsPercent() {
        val entry = openEntry(MetricType.HBA1C, R.id.first_input)
        val value = entry.findViewById<EditText>(R.id.second_input)
        val menu = entry.findViewById<Toolbar>(ViewIds.toolbar).menu
        value.setText("90")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(menu.findItem(ViewIds.actionSave).isEnabled)
        value.setText("48")
        shadowOf(Looper.getMainLooper()).idle()
        menu.performIdentifierAction(ViewIds.actionSave, 0)

        assertTrue(await { backend.held("/users/1/bloodworks").getAsJsonArray("data").any { Math.abs(it.asJsonObject["a1c"].asDouble - 6.542) < 1e-9 } })

        // the bloodwork tab's last chart is the HbA1c's, in mmol/mol again
        val tab = Robolectric.buildActivity(BodyActivity::class.java,
            BodyActivity.openDetailIntent(app, BodyActivity.BodyDetailType.BLOOD_VALUES)).setup().get()
        assertTrue(chartShows(tab, 6, 48f) { it - 1 })
    }

    /** A row that the full bloodwork form's list rebinds to another position, as on scrolling, stores typing in the entry it shows now only. */
    @Test
    fun aRecycledBloodworkRowStoresTypingInTheEntryItShowsNow() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val form = BloodworkEntryFragment.newFullInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, form).commitNow()
        val adapter = form.adapter
        val holder = adapter.createViewHolder(form.recyclerView, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        // the cholesterol row's holder comes back for the HbA1c row further down
        adapter.bindViewHolder(holder, 5)
        holder.itemView.findViewById<EditText>(R.id.second_input).setText("48")

        assertEquals(MetricType.HBA1C, adapter.getItem(5)!!.metricType)
        assertFalse((adapter.getItem(5) as NoteEntry).note.isNullOrEmpty())
        assertNull((adapter.getItem(0) as NoteEntry).note)
    }

    /** Bodies fetched from the server are stored as synced: the body screen's upload posts none of them back. */
    @Test
    fun fetchedBodiesAreNotPostedBackByTheBodyScreen() {
        BodySyncTask(false).observe().blockingFirst()
        Robolectric.buildActivity(BodySubcategoryActivity::class.java).setup()

        assertTrue(await { Select().from(DBBody::class.java).where("Synced = ?", false).count() == 0 })
        assertEquals(1, backend.held("/users/1/bodies").getAsJsonArray("data").size())
    }

    /** A bloodwork fetched again is stored once, and an HDL of the same time as the stored LDL is stored beside it. */
    @Test
    fun bloodworksFetchedAgainAreStoredOnceEach() {
        for (value in listOf(BloodworkRequest().apply { ldl = 3.1 }, BloodworkRequest().apply { hdl = 1.4 })) {
            value.time = "2026-12-10T08:00:00Z"
            ApiService.getInstance().addBloodwork(value).blockingFirst()
            BloodworkFetchTask(HashMap(), false).observe().blockingFirst()
        }

        val rows = Select().from(DBBloodwork::class.java).execute<DBBloodwork>()
        assertEquals(listOf(3.1, null), rows.map { it.ldl })
        assertEquals(listOf(null, 1.4), rows.map { it.hdl })
    }
}
