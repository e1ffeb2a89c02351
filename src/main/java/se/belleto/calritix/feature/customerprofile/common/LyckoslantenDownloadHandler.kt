/*
 * Reacts to a file download result by opening the file or by showing an error dialog on the
 * fragment's parent fragment manager. A Success result is treated as holding a File and is opened
 * with the given context, while a Failure result shows a network-error dialog. Both dialogs offer
 * only an OK button.
 */
package se.belleto.calritix.feature.customerprofile.common

import android.content.Context
import androidx.fragment.app.Fragment
import java.io.File
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.ui.extensions.openFile
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.utils.OakText

suspend fun handleLyckoslantenDownload(
    state: FileDownloadHelper.Companion.FileState,
    fragment: Fragment,
    context: Context,
) {
    when (state) {
        is FileDownloadHelper.Companion.FileState.Success -> {
            // Anything thrown in this block, by the cast to File or by openFile, is caught and
            // becomes the no-PDF-reader dialog instead of reaching the caller.
            runCatching {
                (state.data as File).openFile(context)
            }.onFailure {
                AlertDialogFragment.newInstance(
                    title = OakText(R.string.error_no_pdf_reader_title),
                    message = OakText(R.string.error_no_pdf_reader),
                    positiveButtonText = OakText(R.string.generic_ok),
                    negativeButtonText = null,
                ).show(fragment.parentFragmentManager)
            }
        }

        is FileDownloadHelper.Companion.FileState.Failure -> {
            AlertDialogFragment.newInstance(
                title = OakText(R.string.error_dialog_network_error_title),
                message = OakText(R.string.error_dialog_network_error_sending_request),
                positiveButtonText = OakText(R.string.generic_ok),
                negativeButtonText = null,
            ).show(fragment.parentFragmentManager)
        }
    }
}
