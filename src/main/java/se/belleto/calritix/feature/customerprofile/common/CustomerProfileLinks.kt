package se.belleto.calritix.feature.customerprofile.common

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper

/** Downloads the document at [url] and shows it, or a dialog saying why not ([handleLyckoslantenDownload]). */
fun openLink(context: Context?, fragment: Fragment, url: String) {
    val ctx = context ?: return
    fragment.lifecycleScope.launch {
        handleLyckoslantenDownload(FileDownloadHelper.downloadFile(ctx, url), fragment, ctx)
    }
}
