package app.network.client

import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralnoto.tracker.legacy.rx.TokenHolder
import org.robolectric.Shadows.shadowOf
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.time.temporal.ChronoUnit

/** What the stand-in holds at path, read over HTTP with the signed-in user's token. */
fun Backend.held(path: String): JsonObject {
    val connection = URL(url + path).openConnection() as HttpURLConnection
    connection.setRequestProperty("Authorization", "Bearer " + TokenHolder.token)
    return connection.inputStream.use { JsonParser.parseReader(InputStreamReader(it)).asJsonObject }
}

/**
 * Puts a premium membership code, valid from a day before now for 30 days, into the stand-in's
 * /catalog/codes (the seed holds none: a test that needs a membership sets it by its own call),
 * optionally naming the tenant it puts the user in; returns the code.
 */
fun Backend.holdCode(code: String, tenant: String? = null): String {
    val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
    val item = JsonObject()
    item.addProperty("code", code)
    item.addProperty("planString", "premium")
    item.addProperty("validFrom", now.minus(1, ChronoUnit.DAYS).toString())
    item.addProperty("invalidFrom", now.plus(30, ChronoUnit.DAYS).toString())
    tenant?.let { item.addProperty("tenant", it) }
    val connection = URL("$url/catalog/codes").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/json")
    connection.outputStream.use { it.write(item.toString().toByteArray()) }
    check(connection.responseCode == 201) { "code not held: " + connection.responseCode }
    return code
}

/** Runs the main looper until done() holds (the app's requests run on their own threads), at most 60 s
 * (a loaded CI run slows some jobs' requests many times over). */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "not reached in 60 s" }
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
