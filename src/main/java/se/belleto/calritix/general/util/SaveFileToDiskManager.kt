package se.belleto.calritix.general.util

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Writes text the app hands to another app (a page that posts a login ticket, opened in the
 * browser) to the app's cache, where the FileProvider shares it from.
 */
object SaveFileToDiskManager {

    /** Writes [content] to [fileName] in the cache, replacing an earlier file; null if it can't be written. */
    @JvmStatic
    fun saveFile(context: Context, fileName: String, content: String): File? =
        try {
            File(context.cacheDir, fileName).apply { writeText(content) }
        } catch (e: IOException) {
            null
        }
}
