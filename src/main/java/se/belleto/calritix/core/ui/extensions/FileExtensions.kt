package se.belleto.calritix.core.ui.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/** The authority of the app's FileProvider (see the manifest), through which files are shared. */
const val FILE_PROVIDER_AUTHORITY_SUFFIX = ".fileprovider"

/**
 * Opens this file (in the app's files or cache folder) in another app that shows its type.
 * Throws ActivityNotFoundException when no app can.
 */
fun File.openFile(context: Context?) {
    val ctx = context ?: return
    val uri = FileProvider.getUriForFile(ctx, ctx.packageName + FILE_PROVIDER_AUTHORITY_SUFFIX, this)
    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase()) ?: "application/pdf"
    ctx.openFileReader(uri.fileReaderIntent(mimeType))
}

/** An intent that lets another app read this content of type [mimeType]. */
fun Uri.fileReaderIntent(mimeType: String): Intent =
    Intent(Intent.ACTION_VIEW)
        .setDataAndType(this, mimeType)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

/** Starts [intent]; throws ActivityNotFoundException when no app can read the file. */
fun Context.openFileReader(intent: Intent) {
    startActivity(intent)
}

/** No app on the device shows PDF files. */
class ReaderNotAvailableException(cause: Throwable? = null) : Exception(cause)

/** Opens this PDF file in an app that shows PDFs; throws [ReaderNotAvailableException] when there is none. */
fun File.showPdf(context: Context) {
    try {
        openFile(context)
    } catch (e: android.content.ActivityNotFoundException) {
        throw ReaderNotAvailableException(e)
    }
}
