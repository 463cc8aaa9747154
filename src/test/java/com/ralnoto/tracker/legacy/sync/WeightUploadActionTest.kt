/*
 * Checks that a weight marked invalid and unsynced on the device is sent to the server as a DELETE
 * on its self link. The row must then be marked synced. The server answers that one request with
 * 204, and the test reads back the recorded request and the row, found by its time.
 */
package com.ralnoto.tracker.legacy.sync

import app.network.client.LoopbackComponents
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.auth.AccountTokenManager
import com.ralnoto.tracker.legacy.auth.SignedOutServices
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.model.db.DBWeight
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.SessionHolder
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WeightUploadActionTest {

    @get:Rule val services = SignedOutServices()
    @get:Rule val loopback = LoopbackComponents()
    @get:Rule val database = ActiveAndroidDatabase()

    @Test
    fun aWeightRemovedOnTheDeviceIsDeletedOnTheServerAndItsRowMarkedSynced() {
        SessionHolder.setSession(ApiManager.getInstance(), loopback)
        ApiManager.getInstance().rebuildServices(AccountTokenManager.getAccessToken())
        // valid(false) marks the weight as removed on the device, and synced = false leaves it
        // waiting for upload. The self href supplies the path, /v2/weights/w1, that the DELETE
        // targets.
        DBWeight.DatumBuilder().time("2024-03-01T08:00:00Z").mass(72.5).valid(false)
            .self("https://api.service.example/v2/weights/w1").build()
            .apply { synced = false }
            .save()
        loopback.server.enqueue(MockResponse().setResponseCode(204))

        // blockingSubscribe returns only once the action completes, so the row check below sees
        // its final state.
        WeightUploadAction(false).observe().blockingSubscribe()

        // takeRequest waits up to 5 s and returns null if nothing arrived, and the !! turns that
        // into a failure.
        val request = loopback.server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("DELETE", request.method)
        assertEquals("/v2/weights/w1", request.path)
        val row = Select().from(DBWeight::class.java).where("Time = ?", "2024-03-01T08:00:00Z").executeSingle<DBWeight>()
        assertTrue(row.synced)
    }
}
