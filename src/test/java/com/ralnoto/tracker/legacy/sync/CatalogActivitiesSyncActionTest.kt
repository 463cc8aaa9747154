/*
 * Checks that syncing the activity catalog twice leaves one row per key, holding the second sync's
 * values. A dispatcher serves the activities list for paths under /v2/catalog/activities and, for
 * any other path, a root whose links carry the catalog and activities rels. This lets the action
 * reach the list through the root. The served name is read from a var at dispatch time, so
 * changing it between the syncs changes only the second response.
 */
package com.ralnoto.tracker.legacy.sync

import app.network.client.LoopbackComponents
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.auth.AccountTokenManager
import com.ralnoto.tracker.legacy.auth.SignedOutServices
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.model.db.CatalogActivity
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.SessionHolder
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogActivitiesSyncActionTest {

    @get:Rule val services = SignedOutServices()
    @get:Rule val loopback = LoopbackComponents()
    @get:Rule val database = ActiveAndroidDatabase()

    /**
     * Read inside dispatch on every request rather than captured once.
     */
    private var runningName = "Run"

    @Test
    fun anActivitySyncedAgainReplacesTheRowOfItsKey() {
        SessionHolder.setSession(ApiManager.getInstance(), loopback)
        ApiManager.getInstance().rebuildServices(AccountTokenManager.getAccessToken())
        // A dispatcher answers any number of requests by path, so the test need not know how many
        // calls each sync makes.
        loopback.server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.startsWith("/v2/catalog/activities")) MockResponse().setBody(
                    """{"data":[{"key":"running","name":"$runningName","valid":true,"values":["route"]},
                       {"key":"rowing","name":"Row","valid":true}],"links":[]}""")
                else MockResponse().setBody(
                    """{"links":[{"rel":"http://fenveria.com/rels#catalog","href":"https://api.service.example/v2/catalog"},
                       {"rel":"http://fenveria.com/rels#catactivities","href":"https://api.service.example/v2/catalog/activities"}]}""")
        })

        // blockingFirst waits for the action's first emission before the name is changed.
        CatalogActivitiesSyncAction(false).observe().blockingFirst()
        runningName = "Running"
        CatalogActivitiesSyncAction(false).observe().blockingFirst()

        // Ordering by Key makes the expected list independent of insert order. Exactly two rows
        // show that running was replaced rather than added again, and rows[1] is running.
        val rows = Select().from(CatalogActivity::class.java).orderBy("Key ASC").execute<CatalogActivity>()
        assertEquals(listOf("rowing", "running"), rows.map { it.key })
        assertEquals("Running", rows[1].name)
    }
}
