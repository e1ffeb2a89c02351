package se.belleto.calritix.general.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import java.io.File
import se.belleto.calritix.core.services.LogService

/**
 * Opening of documents (PDF); a screen that shows one is a [PdfUtilListener]. A fetched [file]
 * opens in the device's PDF reader; [parameters] are what the bank asked to send along with it.
 */
class PdfUtil(
    private val file: File,
    private val parameters: Map<String, String>,
    private val description: String?,
) {
    /** A screen that shows documents. */
    interface PdfUtilListener

    fun open(listener: PdfUtilListener, activity: FragmentActivity?) {
        openFile(activity, file, "application/pdf", description)
    }

    companion object {
        /** Opens [file] of [contentType] in an app that shows it; nothing happens where none can. */
        @JvmStatic
        fun openFile(activity: FragmentActivity?, file: File, contentType: String, title: String?) {
            activity ?: return
            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), contentType)
                .putExtra(Intent.EXTRA_TITLE, title)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                LogService.logError("No app shows $contentType")
            } catch (e: RuntimeException) {
                LogService.logError("The file could not be opened: ${e.message}")
            }
        }
    }
}
