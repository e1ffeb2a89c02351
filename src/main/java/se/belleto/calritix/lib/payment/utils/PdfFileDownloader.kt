package se.belleto.calritix.lib.payment.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.io.File
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.ui.extensions.showPdf
import se.belleto.calritix.lib.external.WebBrowserUtil

/**
 * A screen that downloads documents (PDFs) from the bank and shows them; where the download fails and
 * the params allow it, the document's address opens in the browser instead.
 */
interface PdfFileDownloader {

    fun downloadDocumentBrowserFallback(params: FileDownloadHelper.DownloadParams.Builder) {
        val fragment = this as? Fragment ?: return
        fragment.lifecycleScope.launch {
            val context = fragment.context ?: return@launch
            when (val state = FileDownloadHelper.downloadFile(context, params.build())) {
                is FileDownloadHelper.Companion.FileState.Success -> (state.data as? File)?.showPdf(context)
                is FileDownloadHelper.Companion.FileState.Failure -> if (params.useBrowserFallback) {
                    WebBrowserUtil.openWebBrowser(params.sourceUrl(), fragment.activity, "", null, false)
                }
            }
        }
    }

    /** A result of a download the screen started; the downloads here show their document themselves. */
    fun handleDownloadResult(requestCode: Int, bundledData: Bundle) = Unit
}
