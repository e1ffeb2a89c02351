/*
 * Shares a string from the debug settings in one of two ways, chosen by the mode passed at
 * construction: as a file attachment or as plain text. The instance is itself a (String) -> Unit,
 * so it can be handed to any code that expects a text callback.
 */
package se.belleto.calritix.feature.debug.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.debug.settings.common.shareWithHelper

class ShareTextHandler(
        private val mode: Int,
        private val context: Context
) : (String) -> Unit {

    override fun invoke(shareText: String) {
        when (mode) {
            // sharing a path to a file as an attachment
            0 -> {
                // Mode 0 treats shareText as a file path. FileProvider.getUriForFile throws
                // IllegalArgumentException if the file lies outside the paths configured for this
                // provider authority.
                val uri: Uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), File(shareText))
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, uri)
                    type = "text/plain"
                }
                // A null chooser title leaves the title to the system. Every mode other than 0
                // passes the raw text to shareWithHelper instead.
                context.startActivity(Intent.createChooser(intent, null))
            }
            else -> context.shareWithHelper(shareText)
        }
    }
}
