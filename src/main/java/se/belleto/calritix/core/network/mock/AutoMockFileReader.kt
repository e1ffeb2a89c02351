package se.belleto.calritix.core.network.mock

import android.content.Context
import com.google.gson.JsonParser

/**
 * Debug builds only: recorded server answers in the app's assets under "automock/", one JSON file
 * each, `{"url", "method", "code", "body"}`, that [se.belleto.calritix.core.network.interceptor.AutoMockReaderInterceptor]
 * serves instead of the server.
 */
object AutoMockFileReader {
    private const val FOLDER = "automock"

    data class MockFile(val url: String, val method: String, val code: Int, val body: String)

    var mocksEnabled: Boolean = false

    var mockFiles: List<MockFile> = emptyList()
        private set

    fun hasMockFiles(context: Context?): Boolean = !context?.assets?.list(FOLDER).isNullOrEmpty()

    fun loadMocks(context: Context?) {
        val assets = context?.assets ?: return
        mockFiles = assets.list(FOLDER).orEmpty().map { name ->
            val json = assets.open("$FOLDER/$name").reader().use { JsonParser.parseReader(it).asJsonObject }
            MockFile(
                url = json.get("url").asString,
                method = json.get("method")?.asString ?: "GET",
                code = json.get("code")?.asInt ?: 200,
                body = json.get("body")?.toString() ?: "",
            )
        }
    }

    /** The mock for a request, matched by URL substring and method. */
    fun find(url: String, method: String): MockFile? =
        mockFiles.firstOrNull { url.contains(it.url) && it.method.equals(method, ignoreCase = true) }
}
