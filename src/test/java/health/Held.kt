package health

import app.network.client.Backend
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.ralnoto.tracker.legacy.auth.AccountTokenManager
import java.net.HttpURLConnection
import java.net.URL

private fun open(backend: Backend, path: String) = (URL("${backend.url}$path").openConnection() as HttpURLConnection).apply {
    setRequestProperty("Authorization", "Bearer ${AccountTokenManager.getAccessToken(false)}")
}

/** The items the replacement holds in the signed-in user's collection at path (one page of 100). */
fun held(backend: Backend, path: String): JsonArray =
    JsonParser.parseString(open(backend, "$path?limit=100").inputStream.reader().readText()).asJsonObject.getAsJsonArray("data")

/** Puts an item into the user's collection at path, as the app's own screens save it. */
fun post(backend: Backend, path: String, json: String) {
    open(backend, path).apply {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(json.toByteArray()) }
    }.inputStream.close()
}
