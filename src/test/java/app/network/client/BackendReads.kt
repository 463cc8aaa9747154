package app.network.client

import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralnoto.tracker.legacy.rx.TokenHolder
import org.robolectric.Shadows.shadowOf
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/** What the stand-in holds at path, read over HTTP with the signed-in user's token. */
fun Backend.held(path: String): JsonObject {
    val connection = URL(url + path).openConnection() as HttpURLConnection
    connection.setRequestProperty("Authorization", "Bearer " + TokenHolder.token)
    return connection.inputStream.use { JsonParser.parseReader(InputStreamReader(it)).asJsonObject }
}

/** Runs the main looper until done() holds (the app's requests run on their own threads), at most 20 s. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "not reached in 20 s" }
        Thread.sleep(20)
    }
}

/** Runs the main looper until check() gives a value, and returns it (the requests run on other threads), at most 10 s. */
fun <T> await(check: () -> T?): T {
    for (i in 0 until 200) {
        shadowOf(Looper.getMainLooper()).idle()
        check()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("never came")
}
