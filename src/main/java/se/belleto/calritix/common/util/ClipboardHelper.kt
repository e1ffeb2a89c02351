/*
 * Copies text to the system clipboard as a plain-text clip and confirms with a short toast. Both
 * steps use the application-wide context.
 */
package se.belleto.calritix.common.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext

fun copyToClipboard(sequence: CharSequence) {
    val context = ApplicationContext.context!!
    val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    // If the clipboard service is unavailable, nothing is copied and no toast is shown.
    if (clipboardManager != null) {
        val clip: ClipData = ClipData.newPlainText("", sequence)
        clipboardManager.setPrimaryClip(clip)
        Toast.makeText(context, R.string.generic_copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }
}
