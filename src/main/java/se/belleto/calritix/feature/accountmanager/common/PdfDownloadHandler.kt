/*
 * Reacts to a finished PDF download on behalf of a fragment and is run on the main dispatcher by
 * downloadAndOpenPdf. A File result is opened in a PDF reader, and a missing reader leads to an
 * error log and a dialog. A failed download shows a network error dialog. Whatever the outcome,
 * the optional view state is set to Success at the end.
 */
package se.belleto.calritix.feature.accountmanager.common

import androidx.fragment.app.Fragment
import java.io.File
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper.Companion.FileState
import se.belleto.calritix.core.services.Logger
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.ReaderNotAvailableException
import se.belleto.calritix.core.ui.extensions.showPdf
import se.belleto.calritix.ui.utils.OakText

internal fun handlePdfDownload(fileState: FileState, fragment: Fragment, fragmentViewState: PDFViewModelState?) {
    val finalState = ManagedViewState.Success

    when (fileState) {
        is FileState.Success -> (fileState.data as? File)?.let {
            // A successful result whose data is not a File skips this block and only reaches the
            // final state update.
            try {
                it.showPdf(fragment.requireContext())
            } catch (err: ReaderNotAvailableException) {
                Logger.error("PdfDownloadHandler", err.message.toString(), err)
                fragmentViewState?.setViewState(finalState)
                fragment.showAlertDialog(
                    title = OakText(R.string.error_no_pdf_reader_title),
                    body = OakText(R.string.error_no_pdf_reader),
                )
            }
        }

        is FileState.Failure -> {
            fragment.showAlertDialog(
                title = OakText(R.string.error_dialog_network_error_title),
                body = OakText(R.string.error_dialog_network_error_sending_request),
            )
        }
    }
    // Runs after every branch, so the view state leaves loading even when the download failed.
    fragmentViewState?.setViewState(finalState)
}
