package se.belleto.calritix.lib.asyncviewmodel.ui.extensions

import androidx.fragment.app.Fragment
import java.io.File
import java.io.IOException

/**
 * Writes [bytes] to a PDF file in the app's cache (shared through the app's file provider); null
 * when there is no context or the file can't be written.
 */
internal fun Fragment.writePdfFile(bytes: ByteArray): File? {
    val cacheDir = context?.cacheDir ?: return null
    return try {
        File.createTempFile("document", ".pdf", cacheDir).apply { writeBytes(bytes) }
    } catch (e: IOException) {
        null
    }
}
