package com.ralnoto.tracker.legacy.sync.scheduler

import android.app.AlarmManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import app.network.client.Backend
import app.network.client.onlineInOwnProcess
import app.resources.TrackerApplication
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.auth.SignedOutServices
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.model.db.CatalogActivity
import com.ralnoto.tracker.legacy.model.db.DBWeight
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.receivers.BootCompletedReceiver
import com.ralnoto.tracker.legacy.receivers.StepsAlarmReceiver
import com.ralnoto.tracker.legacy.sync.WeightsSyncTask
import com.ralnoto.tracker.legacy.task.ScheduledTasks
import com.ralnoto.tracker.legacy.track.StepTrackerService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class BackgroundSyncTest {

    /** The device as WorkManager finds it: the app runs in its own (default) process and the network is up. */
    @get:Rule(order = 0) val device = object : ExternalResource() {
        override fun before() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            onlineInOwnProcess(app)
        }
    }
    @get:Rule(order = 1) val services = SignedOutServices()
    @get:Rule(order = 2) val backend = Backend(signIn = true)
    @get:Rule(order = 3) val database = ActiveAndroidDatabase()
    /** Stops the work before the database closes. */
    @get:Rule(order = 4) val work = object : ExternalResource() {
        override fun after() {
            val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            workManager.cancelAllWork().result.get()
            await { workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.RUNNING)).get().isEmpty() }
        }
    }

    /** The periodic syncs run their workers: catalog pages of two items come in, a local weight goes out. */
    @Test
    fun theSyncTasksRunTheirWorkersAgainstTheReplacement() {
        backend.server.maxPageSize(2)
        DBWeight.DatumBuilder().time("2026-12-16T07:30:00Z").mass(63.5).valid(true).build()
            .apply { synced = false }.save()

        ScheduledTasks.scheduleSyncTasks(RuntimeEnvironment.getApplication())

        await { Select().from(CatalogActivity::class.java).count() == 5 && localMasses().distinct().size == 2 && unsent() == 0 }
        backend.server.maxPageSize(250)
        assertEquals(listOf("cycling", "running", "swimming", "walking", "yoga"),
            Select().from(CatalogActivity::class.java).orderBy("Key ASC").execute<CatalogActivity>().map { it.key })
        // A weights sync after the upload serves the uploaded weight again: it replaces its row (one row per time).
        WeightsSyncTask(false).observe().blockingFirst()
        assertEquals(listOf(63.5, 64.2), localMasses())
        assertEquals(0, unsent())
        assertEquals(listOf(63.5, 64.2),
            ApiService.getInstance().getWeights(HashMap(), false).blockingFirst().data.map { it.mass }.sorted())
    }

    /** A reboot and the hourly step alarm start the step service again; the boot start schedules its alarms anew. */
    @Test
    fun theBootAndStepAlarmReceiversStartTheStepServiceAgain() {
        val app = RuntimeEnvironment.getApplication()
        TrackerApplication.getInstance().settings.setAutomaticStepCounterMode(true)
        BootCompletedReceiver.enableComponent(app) // as the step service does when it first schedules its alarms

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("com.ralnoto.tracker.legacy.track.StepTrackerService.boot", shadowOf(app).nextStartedService.action)
        assertEquals(2, shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)

        app.sendBroadcast(Intent(app, StepsAlarmReceiver::class.java).setAction("com.ralnoto.tracker.legacy.track.StepTrackerService.flush_regular"))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(listOf(StepTrackerService::class.java.name, "com.ralnoto.tracker.legacy.track.StepTrackerService.flush_regular", true),
            listOf(started.component!!.className, started.action, started.getBooleanExtra(StepsAlarmReceiver.WAKEFUL_FLAG, false)))
    }

    private fun unsent() = Select().from(DBWeight::class.java).where("Synced = ?", false).count()

    private fun localMasses() = Select().from(DBWeight::class.java).execute<DBWeight>().map { it.mass }.sorted()

    /** Lets the main looper and WorkManager's threads run until the condition holds (at most a minute). */
    private fun await(condition: () -> Boolean) {
        val end = System.nanoTime() + 60_000_000_000L
        while (!condition() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(200)
        }
    }
}
