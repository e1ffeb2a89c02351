/*
 * Turns a finished file download into a view state on the economic overview model: a successful
 * download is opened as a file, and any failure, whether downloading or opening, becomes an error
 * state with its own message.
 */
package se.belleto.calritix.feature.economicoverview

import android.content.Context

import java.io.File

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.extensions.openFile

/**
 * Opens the downloaded file and updates the view state with the outcome.
 */
internal suspend fun FileDownloadHelper.Companion.FileState.handleDocumentResult(
    model: EconomicOverviewViewModel,
    context: Context
) {
    val liveData = model.viewState

    when (this) {
        is FileDownloadHelper.Companion.FileState.Success -> {
            // The Success payload must be a File; this cast sits outside runCatching, so any other
            // type throws here instead of becoming an error state.
            val file = data as File
            // Any exception from opening is captured, so an unopenable file ends as the
            // no-PDF-reader error instead of escaping the coroutine.
            val result = runCatching { file.openFile(context) }

            if (result.isSuccess) {
                liveData.o(ManagedViewState.Success)
            } else {
                liveData.o(
                    model.createErrorState(
                        R.string.error_no_pdf_reader
                    )
                )
            }
        }
        is FileDownloadHelper.Companion.FileState.Failure -> {
            liveData.o(
                model.createErrorState(
                    R.string.economic_overview_error_message
                )
            )
        }
    }
}
