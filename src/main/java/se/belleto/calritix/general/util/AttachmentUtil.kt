package se.belleto.calritix.general.util

import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * Opening of a message's attachment other than a PDF: the fetched [file] of [contentType] in an app
 * that shows it; a screen that opens one is an [AttachmentUtilListener].
 */
class AttachmentUtil(
    private val file: File,
    private val parameters: Map<String, String>,
    private val description: String?,
    private val contentType: String,
) {
    /** A screen that opens attachments. */
    interface AttachmentUtilListener

    fun open(listener: AttachmentUtilListener, activity: FragmentActivity?) {
        PdfUtil.openFile(activity, file, contentType, description)
    }
}
