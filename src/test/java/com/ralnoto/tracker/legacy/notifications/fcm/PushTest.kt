/*
 * Checks push handling under Robolectric in three parts: the messaging service registering its
 * token as a device with the backend, notifications built from delivered data messages and the
 * screens they open, and the Baidu handler's topic tags. Each messaging test builds the service
 * and feeds it an intent shaped like a data-message delivery. It then waits for posted
 * notifications on the shadow NotificationManager and reads the started activities from the
 * application shadow.
 */
package com.ralnoto.tracker.legacy.notifications.fcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.util.Base64
import app.network.client.Backend
import app.network.client.awaitMain
import app.network.client.held
import com.baidu.android.pushservice.PushManager
import com.google.gson.JsonParser
import com.ralnoto.tracker.legacy.activities.FriendActivity
import com.ralnoto.tracker.legacy.activities.StartActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity
import com.ralnoto.tracker.legacy.auth.SignedOutServices
import com.ralnoto.tracker.legacy.notifications.core.NotificationHelper
import com.ralnoto.tracker.legacy.push.BaiduPushService
import com.ralnoto.tracker.legacy.rx.TokenHolder
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Order 0 makes this the outer rule: its setup runs before the backend's and its teardown runs
     * after.
     */
    @get:Rule(order = 0) val services = SignedOutServices()
    @get:Rule(order = 1) val backend = Backend(signIn = true)

    /** The token Firebase hands over is registered as the user's device; a pushed message's notification opens its screen. */
    @Test
    fun theTokenReachesTheReplacementAndAPushedMessageOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()

        service.onNewToken("fcm-token-1")
        awaitMain { backend.held("/users/1/devices")["data"].asJsonArray.size() == 1 }
        val device = backend.held("/users/1/devices")["data"].asJsonArray[0].asJsonObject
        // The held token is the Base64 of the token string's bytes without line wrapping, so
        // comparing it with the raw string would fail.
        assertEquals(listOf("fcm", Base64.encodeToString("fcm-token-1".toByteArray(), Base64.NO_WRAP)),
            listOf(device["type"].asString, device["token"].asString))

        // As Firebase delivers a data message to the app's messaging service.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234")
            .putExtra("google.message_id", "0:1").putExtra("title", "Keep a sleep window")
            .putExtra("body", "Go to bed at the same time each night.").putExtra("objectId", "n002"))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitMain { notifications.allNotifications.isNotEmpty() }
        // single also asserts that exactly one notification was posted.
        val shown = notifications.allNotifications.single()
        assertEquals("Keep a sleep window", shown.extras.getString(Notification.EXTRA_TITLE))

        // The tap opens the message's screen (the latest started) above the app's start.
        shown.contentIntent.send()
        assertEquals(listOf(CoachChatActivity::class.java.name, StartActivity::class.java.name),
            generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList())
    }

    /** Two pushed messages that open the same screen for different users: each notification opens its own user. */
    @Test
    fun twoPushedMessagesOfOneScreenEachOpenTheirOwnTarget() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(FcmMessagingService::class.java).create().get()
        // A second friend message, about Ben (the seed's n022 is about Cara).
        val connection = URL(backend.url + "/users/1/messages").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer " + TokenHolder.token)
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("""{"kind": "message", "body": "[Ben Berg](tracker://resources/users/2) accepted your friend request", "valid": true}""".toByteArray()) }
        val ben = connection.inputStream.use { JsonParser.parseReader(it.reader()).asJsonObject["id"].asString }

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Cara's first, then Ben's.
        listOf("n022", ben).forEachIndexed { shown, id ->
            service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234")
                .putExtra("google.message_id", "0:$id").putExtra("title", "New friend $id").putExtra("objectId", id))
            awaitMain { notifications.allNotifications.size == shown + 1 }
        }
        // Only the n022 notification is tapped; the friend screen must then carry user id 3, so
        // the two notifications cannot share one target.
        notifications.allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == "New friend n022" }.contentIntent.send()

        // first skips any other recorded starts and fails if no friend screen was started.
        val friend = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component!!.className == FriendActivity::class.java.name }
        assertEquals("3", friend.getStringExtra(FriendActivity.EXTRA_USER_ID))
    }

    /** The Baidu handler subscribes the device to the default topics as its tags and drops them on unsubscribing. */
    @Test
    fun theBaiduHandlerSetsTheDefaultTopicsAsTagsAndDeletesThemAgain() {
        val app = RuntimeEnvironment.getApplication()
        // The static field is read once by reflection and the same set is checked after each call,
        // so the handler must change it in place.
        val tags = PushManager::class.java.getDeclaredField("tags").apply { isAccessible = true }.get(null) as Set<*>
        BaiduPushService().subscribeTopics(app)
        assertEquals(NotificationHelper.DEFAULT_TOPICS.toSet(), tags)
        BaiduPushService().unsubscribeTopics(app)
        assertEquals(emptySet<String>(), tags)
    }
}
