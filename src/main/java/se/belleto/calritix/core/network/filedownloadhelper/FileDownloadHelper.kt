package se.belleto.calritix.core.network.filedownloadhelper

import android.content.Context
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.network.BelletoNetworkConfig

/** Downloads files from the bank server into the app's cache. */
class FileDownloadHelper {

    /** Where a file is downloaded from. */
    sealed class Source {
        data class Link(val link: se.belleto.calritix.core.datamodels.Link) : Source()
    }

    /**
     * What to download: the [source], and whether its address is relative to the bank server; a
     * form post ([isFormPost]) sends [formParams] with the [method] given.
     */
    class DownloadParams private constructor(
        val source: Source,
        val isRelativeLink: Boolean,
        val method: HttpMethod,
        val contentType: String?,
        val isFormPost: Boolean,
        val formParams: Map<String, String>
    ) {
        /** The name the downloaded file is kept under, or null for the address's last part. */
        var fileName: String? = null
            private set

        class Builder(private val source: Source) {
            var isRelativeLink: Boolean = false
            var contentType: String? = null
            var isFormPost: Boolean = false
            var formParams: Map<String, String> = emptyMap()
            private var method: HttpMethod = HttpMethod.GET

            /** Whether the address opens in the browser where the download fails. */
            var useBrowserFallback: Boolean = false

            /** The name the downloaded file is kept under; by default the address's last part. */
            var fileName: String? = null

            /** A form the download posts (the same as [formParams] with [isFormPost]). */
            var postFormData: Map<String, String>
                get() = formParams
                set(value) {
                    formParams = value
                    isFormPost = true
                }

            fun method(method: HttpMethod) = apply { this.method = method }

            fun requestMethod(method: HttpMethod) = method(method)

            /** The address the file comes from. */
            fun sourceUrl(): String = when (source) {
                is Source.Link -> source.link.url
            }

            fun build() = DownloadParams(source, isRelativeLink, method, contentType, isFormPost, formParams).also { it.fileName = fileName }
        }
    }

    companion object {
        sealed class FileState {
            /** [data] is the downloaded [File]. */
            data class Success(val data: Any) : FileState()
            data class Failure(val error: Throwable? = null) : FileState()
        }

        /** Downloads the file that [params] name to a file in the cache directory. */
        suspend fun downloadFile(context: Context, params: DownloadParams): FileState = rename(when (val source = params.source) {
            is Source.Link -> if (params.isFormPost) {
                val form = FormBody.Builder().apply { params.formParams.forEach { (name, value) -> add(name, value) } }.build()
                download(context, source.link.url) { method(if (params.method == HttpMethod.GET) "POST" else params.method.name, form) }
            } else {
                downloadFile(context, source.link.url)
            }
        }, params.fileName)

        /** Downloads [url] (absolute or relative to the bank server) to a file in the cache directory. */
        suspend fun downloadFile(context: Context, url: String): FileState = download(context, url) { this }

        private fun rename(state: FileState, name: String?): FileState {
            val file = (state as? FileState.Success)?.data as? File ?: return state
            if (name == null) return state
            val target = File(file.parentFile, name)
            return if (file.renameTo(target)) FileState.Success(target) else state
        }

        private suspend fun download(context: Context, url: String, request: Request.Builder.() -> Request.Builder): FileState = withContext(Dispatchers.IO) {
            val absolute = BelletoNetworkConfig.resolve(url)
            try {
                BelletoNetworkConfig.okHttpClient().newCall(Request.Builder().url(absolute).request().build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) return@withContext FileState.Failure()
                    val name = absolute.substringAfterLast('/').substringBefore('?').ifBlank { "download" }
                    val file = File(context.cacheDir, name)
                    file.outputStream().use { body.byteStream().copyTo(it) }
                    FileState.Success(file)
                }
            } catch (e: IOException) {
                FileState.Failure(e)
            }
        }
    }
}
