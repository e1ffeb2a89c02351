/*
 * Downloads a PDF from a URL inside the fragment's lifecycle scope and then, back on the main
 * thread, either opens it with an external viewer or shows an error dialog. The caller's loading
 * indicator is hidden once the download returns, whatever its outcome, and both failure paths
 * reuse showErrorDialog.
 */
package se.belleto.calritix.feature.biometricenrollment.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper.Companion.FileState
import se.belleto.calritix.core.ui.extensions.openFile
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.biometricenrollment.ui.LoadingIndicator
import se.belleto.calritix.ui.utils.OakText

fun Fragment.openPdf(pdfUrl: String, loadingIndicator: LoadingIndicator) {
    // A detached fragment has no context, so the call returns at once without downloading or
    // hiding the loading indicator.
    val context = context ?: return

    lifecycleScope.launch {
        val pdfResult = FileDownloadHelper.downloadFile(context, pdfUrl)

        // The result is handled on the main thread since it touches the UI
        withContext(Dispatchers.Main) {
            loadingIndicator.hide()

            when(pdfResult) {
                is FileState.Failure -> {
                    val errorTitle = getString(R.string.error_dialog_network_error_title)
                    val errorMessage =  getString(R.string.error_dialog_network_error_sending_request)

                    showErrorDialog(errorMessage, errorTitle)
                }

                is FileState.Success -> {
                    val pdfFile = pdfResult.data as File
                    // Any exception thrown while opening the file is caught here and reported as a
                    // missing PDF reader.
                    val success = runCatching { pdfFile.openFile(context) }
                    if (success.isFailure) {
                        val errorTitle = getString(R.string.error_no_pdf_reader_title)
                        val errorMessage = getString(R.string.error_no_pdf_reader)

                        showErrorDialog(errorMessage, errorTitle)
                    }
                }
            }
        }
    }
}

fun Fragment.showErrorDialog(
    errorMessage: String,
    title: String
) {
    // The dialog is shown through the child fragment manager, so it belongs to this fragment, and
    // it offers only an OK button.
    AlertDialogFragment.newInstance(
        title = OakText(title),
        message = OakText(errorMessage),
        positiveButtonText = OakText(R.string.generic_ok)
    ).show(childFragmentManager)
}
