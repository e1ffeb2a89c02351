package se.belleto.calritix.feature.accountmanager.common

import androidx.fragment.app.Fragment
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper.Companion.FileState
import se.belleto.calritix.core.ui.ManagedViewState

/** A screen's view state that a document download shows as loading while it runs. */
interface PDFViewModelState {
    fun setViewState(state: ManagedViewState)
}

/**
 * Downloads the document at [url] for [fragment]; while it runs, [fragmentViewState] shows loading
 * when the fragment will have a view to show it in ([fragmentWillHaveView]).
 */
internal suspend fun downloadPdf(
    fragmentViewState: PDFViewModelState?,
    url: String,
    fragmentWillHaveView: Boolean,
    fragment: Fragment,
): FileState {
    if (fragmentWillHaveView) fragmentViewState?.setViewState(ManagedViewState.Loading)
    return FileDownloadHelper.downloadFile(fragment.requireContext(), url)
}
