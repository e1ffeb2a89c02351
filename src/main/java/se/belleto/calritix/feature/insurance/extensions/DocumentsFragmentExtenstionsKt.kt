/*
 * Builds the PDF document rows of the insurance lists and opens what users pick, either a URL in
 * an external browser or a PDF that is downloaded on the fragment's lifecycleScope and then shown
 * with a reader. A download ends in either the viewer or an error dialog. downloadAndOpenPdfFile
 * passes the download state to a callback before handling it. openPdfFile uses
 * FileDownloadListener to show a loading spinner before the download and hide it once the result
 * is handled. Every open path ends by calling tryToSendPendingSessionExtendRequest on the shared
 * view model.
 */
package se.belleto.calritix.feature.insurance.extensions

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper.Companion.FileState
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.ReaderNotAvailableException
import se.belleto.calritix.core.ui.extensions.showPdf
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.insurance.AnalyticsTrackerCallback
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.model.DocumentLink
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceCommonViewModel
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Passes the url through the current session's getAbsoluteSessionUrl before opening it, so callers
 * can hand over the url as the session expects it.
 */
internal fun Fragment.openSessionUrl(url: String?, viewModel: InsuranceCommonViewModel) = openUrlInBrowser(sessionStore.getSession().getAbsoluteSessionUrl(url), viewModel)

internal fun Fragment.openUrlInBrowser(url: String?, viewModel: InsuranceCommonViewModel) {
    val activity = activity
    // With a null url or a detached fragment (activity is null), nothing opens and the session
    // extend request is also skipped.
    if (url != null && activity != null) {
        WebBrowserUtil.openWebBrowser(url, activity, "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser")
        viewModel.tryToSendPendingSessionExtendRequest()
    }
}

internal fun addDocumentLinkItems(fragment: InsuranceListFragment, listItems: ArrayList<Any>,
                                  documentLinks: ArrayList<DocumentLink>?, viewModel: InsuranceCommonViewModel,
                                  analyticsCb: AnalyticsTrackerCallback? = null, showDivider: Boolean = false) {
    // A null list adds nothing. showDivider defaults to false here but to true in
    // addDocumentLinkItem, so rows added through this function have no dividers unless the caller
    // asks for them.
    documentLinks?.forEach { addDocumentLinkItem(fragment, listItems, it, viewModel, analyticsCb, showDivider) }
}

internal fun addDocumentLinkItem(fragment: InsuranceListFragment, listItems: ArrayList<Any>,
                                 documentLink: DocumentLink?, viewModel: InsuranceCommonViewModel,
                                 analyticsCb: AnalyticsTrackerCallback? = null, showDivider: Boolean = true) {
    // A null link adds no row and no divider.
    documentLink?.let { link ->
        val subTitle: OakText?
        if (AppLocale.isCurrentlyInSweden()) {
            subTitle = OakText(R.string.spim_insurance_sign_up_documents_in_swedish)
        } else {
            subTitle = null
        }
        listItems += OakListItem(
                leftDrawable = R.drawable.oak_ic_pdf,
                firstLineConfig = TextConfig(OakText(link.text), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
                secondLineConfig = subTitle?.let { TextConfig(it, maxLines = MaxLinesConfig(Int.MAX_VALUE)) },
                onItemClick = ChildSupportCheckedChangeListener(analyticsCb, link, fragment, viewModel))

        // The divider is appended right after its item, so each row in listItems is followed by
        // its own divider.
        if (showDivider) {
            listItems += OakFullBleedDividerItem()
        }
    }
}

internal fun Fragment.downloadAndOpenPdfFile(params: FileDownloadHelper.DownloadParams, callback: (FileState) -> Unit) {
    // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when that lifecycle
    // is destroyed. The callback gets the state before the file is opened or an error is shown.
    lifecycleScope.launch {
        // requireContext throws if the fragment is no longer attached when the coroutine reaches
        // this line.
        val state = FileDownloadHelper.downloadFile(requireContext(), params)
        callback(state)
        withContext(Dispatchers.Main) {
            handleDownloadedFile(state, this@downloadAndOpenPdfFile)
        }
    }
}

internal fun openPdfFile(
        fragment: Fragment,
        link: Link,
        viewModel: InsuranceCommonViewModel,
        downloadListener: FileDownloadListener
) {
    val downloadParams = FileDownloadHelper.DownloadParams.Builder(FileDownloadHelper.Source.Link(link)).apply {
        // Any url containing "/insurance/se-" is downloaded as a relative link. For example,
        // "/api/insurance/se-123/doc.pdf" sets isRelativeLink to true, and other urls leave it
        // false.
        isRelativeLink = link.url.contains("/insurance/se-")
    }.build()

    // Without a context nothing is downloaded and the spinner is never shown, but the session
    // extend request below still runs.
    fragment.context?.run {
        downloadListener.showLoadingSpinner(true)
        fragment.lifecycleScope.launch {
            val state = FileDownloadHelper.downloadFile(this@run, downloadParams)
            withContext(Dispatchers.Main) {
                showPdfFile(state, this@run, fragment, downloadListener)
            }
        }
    }

    // This runs as soon as the download is launched, not after it finishes.
    viewModel.tryToSendPendingSessionExtendRequest()
}

private fun handleDownloadedFile(result: FileState, fragment: Fragment) {

    when (result) {
        is FileState.Success -> {
            val file = result.data as File
            // Any Throwable from showPdf, not only a missing reader, leads to the no-PDF-reader
            // dialog.
            try {
                file.showPdf(fragment.requireContext())
            } catch (t: Throwable) {
                AlertDialogFragment.newInstance(
                        OakText(R.string.error_no_pdf_reader_title),
                        OakText(R.string.error_no_pdf_reader),
                        OakText(R.string.generic_ok),
                        null
                ).showDialog(fragment.childFragmentManager)
            }
        }
        is FileState.Failure -> AlertDialogFragment.newInstance(
                OakText(R.string.error_dialog_network_error_title),
                OakText(R.string.error_dialog_network_error_sending_request),
                OakText(R.string.generic_ok),
                null
        ).showDialog(fragment.childFragmentManager)
    }
}

private fun showPdfFile(state: FileState, context: Context, fragment: Fragment, downloadListener: FileDownloadListener) {
    // Only ReaderNotAvailableException is turned into the no-reader dialog. Other exceptions from
    // showPdf leave this function before the spinner is hidden.
    when (state) {
        is FileState.Success -> {
            val file = state.data as File
            try {
                file.showPdf(context)
            } catch (e: ReaderNotAvailableException) {
                AlertDialogFragment.newInstance(
                        OakText(R.string.error_no_pdf_reader_title),
                        OakText(R.string.error_no_pdf_reader),
                        OakText(R.string.generic_ok),
                        null
                ).showDialog(fragment.childFragmentManager)
            }
        }
        is FileState.Failure -> AlertDialogFragment.newInstance(
                OakText(R.string.error_dialog_network_error_title),
                OakText(R.string.error_dialog_network_error_sending_request),
                OakText(R.string.generic_ok),
                null
        ).showDialog(fragment.childFragmentManager)
    }

    // Hides the spinner that openPdfFile showed, after either a success or a failure.
    downloadListener.showLoadingSpinner(false)
}
