package se.belleto.calritix.core.network.filedownloadhelper

import android.content.Context
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import se.belleto.calritix.core.network.BelletoNetworkConfig

/** Downloads files from the bank server into the app's cache. */
class FileDownloadHelper {

    /** Where a file is downloaded from. */
    sealed class Source {
        data class Link(val link: se.belleto.calritix.core.datamodels.Link) : Source()
    }

    /** What to download: the [source], and whether its address is relative to the bank server. */
    class DownloadParams private constructor(val source: Source, val isRelativeLink: Boolean) {
        class Builder(private val source: Source) {
            var isRelativeLink: Boolean = false

            fun build() = DownloadParams(source, isRelativeLink)
        }
    }

    companion object {
        sealed class FileState {
            /** [data] is the downloaded [File]. */
            data class Success(val data: Any) : FileState()
            data class Failure(val error: Throwable? = null) : FileState()
        }

        /** Downloads the file that [params] name to a file in the cache directory. */
        suspend fun downloadFile(context: Context, params: DownloadParams): FileState = when (val source = params.source) {
            is Source.Link -> downloadFile(context, source.link.url)
        }

        /** Downloads [url] (absolute or relative to the bank server) to a file in the cache directory. */
        suspend fun downloadFile(context: Context, url: String): FileState = withContext(Dispatchers.IO) {
            val absolute = BelletoNetworkConfig.resolve(url)
            try {
                BelletoNetworkConfig.okHttpClient().newCall(Request.Builder().url(absolute).build()).execute().use { response ->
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
