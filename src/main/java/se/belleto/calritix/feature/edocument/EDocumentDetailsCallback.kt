/*
 * Reacts to values the e-document details screen observes, and caseIndex picks how each value is
 * handled. View responses either download the document and hand it to an app, or push an external
 * document page. A loan response navigates to loan details, and action responses reload the
 * details or leave the screen. A true flag shows an error dialog, and an e-invoice starts the
 * payment activity. Download cases run openDocumentBlock in the fragment's lifecycleScope; it
 * lowers the view model's isDownloading flag and raises fileInToShow when the file can't be
 * opened. Some cases reset a view-model value to null before acting.
 */
package se.belleto.calritix.feature.edocument

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import java.io.UnsupportedEncodingException
import java.util.Date
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.network.filedownloadhelper.FileDownloadHelper
import se.belleto.calritix.core.services.LogLevel
import se.belleto.calritix.core.services.Logger
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.extensions.openFile
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.edocument.service.GetEDocumentViewLoanResponse
import se.belleto.calritix.general.ShowExternalDocumentFragment
import se.belleto.calritix.general.model.EInvoice
import se.belleto.calritix.general.util.LinkUtil
import se.belleto.calritix.lib.esigninglib.GetEDocumentViewResponse
import se.belleto.calritix.ui.utils.OakText

/**
 * Observer callbacks of [EDocumentDetailsFragment]; [caseIndex] selects which one runs.
 */
class EDocumentDetailsCallback(val fragment: EDocumentDetailsFragment, val caseIndex: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val fragment: EDocumentDetailsFragment = this.fragment
        // Each index is tied to one observed value; a case casts value to its own type, so pairing an
        // index with a value of another type fails with a ClassCastException.
        when (caseIndex) {
            0 -> {
                // Case 0 handles a view response and ignores null; isInternal decides whether the
                // PDF is downloaded in the app or shown on an external document page.
                val response = value as GetEDocumentViewResponse?

                    response?.let {
                        if (response.isInternal) {
                            // With no method in the response the link defaults to POST, and a null
                            // strippedUrl becomes an empty href.
                            val link = Link(response.method ?: HttpMethod.POST, response.strippedUrl.orEmpty())
                            val params = Bundle().apply {
                                // The ticket goes in as a query parameter whose name is
                                // response.param; the catch below covers encoding failures while
                                // the URL is built.
                                putString(response.param, response.ticket)
                            }

                            try {
                                // isDownloading is raised before the URL is built, so both the
                                // catch and openDocumentBlock have a raised flag to lower.
                                fragment.eDocumentViewModel.isDownloading = true
                                val webViewUrl = LinkUtil.withQueryParameters(link, params)
                                val downloadSource = FileDownloadHelper.Source.Link(webViewUrl)
                                val builder = FileDownloadHelper.DownloadParams.Builder(downloadSource)
                                // The file name is taken from the link's href.
                                builder.fileName = link.href
                                builder.contentType = "application/pdf"
                                val downloadParams = builder.build()

                                // When the fragment has no context, no download starts.
                                fragment.context?.let { context ->
                                    fragment.lifecycleScope.launch {
                                        // The coroutine lives in the fragment's lifecycleScope, so
                                        // it is cancelled if the fragment is destroyed
                                        // mid-download.
                                        openDocumentBlock(fragment, downloadParams, context)
                                    }
                                }
                            } catch (e: UnsupportedEncodingException) {
                                fragment.eDocumentViewModel.isDownloading = false
                                Logger.instance.delegate.log(
                                    "Unable to encode URL for view eDocument",
                                    e,
                                    LogLevel.ERROR,
                                    "Acme.App"
                                )
                            }
                        } else {
                            // Non-internal documents go to ShowExternalDocumentFragment, which
                            // gets the URL, ticket, parameter name and method unchanged, plus the
                            // title from the fragment's arguments.
                            val directToUrl = response.strippedUrl
                            val ticket = response.ticket
                            val ticketKey = response.param
                            val method = response.method
                            val documentTitle = fragment.args.eDocument.title

                            val showExternalDocumentFragment = ShowExternalDocumentFragment()
                            showExternalDocumentFragment.url = directToUrl
                            showExternalDocumentFragment.ticket = ticket
                            showExternalDocumentFragment.param = ticketKey
                            showExternalDocumentFragment.method = method
                            showExternalDocumentFragment.title = documentTitle
                            fragment.pushFragment(showExternalDocumentFragment)
                        }

                        // Both branches end the same way; the button field is nulled after
                        // removal, so a later response finds it null and removes nothing twice.
                        fragment.hideProgress()
                        fragment.markAsReadButton?.let {
                            fragment.groupAdapter.remove(it)
                            fragment.markAsReadButton = null
                        }
                    }
            }
            1 -> {
                // Case 1 downloads the document as plain text instead of PDF, always through the
                // app, and with a fixed file name that replaces the href set just before it.
                val response = value as GetEDocumentViewResponse?

                    response?.let {
                        val link = Link(response.method ?: HttpMethod.POST, response.strippedUrl.orEmpty())
                        val params = Bundle().apply {
                            putString(response.param, response.ticket)
                        }

                        try {
                            val webViewUrl = LinkUtil.withQueryParameters(link, params)
                            val downloadSource = FileDownloadHelper.Source.Link(webViewUrl)
                            val filename = "2132019855.txt"
                            val builder = FileDownloadHelper.DownloadParams.Builder(downloadSource)
                            builder.fileName = link.href
                            builder.contentType = "text/plain"
                            builder.fileName = filename
                            val downloadParams = builder.build()
                            fragment.context?.let { context ->
                                fragment.lifecycleScope.launch {
                                    openDocumentBlock(fragment, downloadParams, context)
                                }
                            }
                        } catch (e: UnsupportedEncodingException) {
                            fragment.eDocumentViewModel.isDownloading = false
                            Logger.instance.delegate.log(
                                "Unable to encode URL for view eDocument",
                                e,
                                LogLevel.ERROR,
                                "Acme.App"
                            )
                        }

                        // Progress is hidden right after the download is launched, not when it
                        // finishes.
                        fragment.hideProgress()
                        fragment.markAsReadButton?.let {
                            fragment.groupAdapter.remove(it)
                            fragment.markAsReadButton = null
                        }
                    }
                }
            2 -> {
                // Case 2 passes the loan response itself as the navigation argument of the loan
                // details screen.
                val response = value as GetEDocumentViewLoanResponse?
                response?.let {
                    val directions = EDocumentDetailsFragmentDirections.ToLoanDetailsFragment(response)
                    fragment.navigateTo(directions)
                    fragment.hideProgress()
                }
            }
            3 -> {
                // Cases 3 and 5 reload the details for any non-null action response.
                val response = value as SimpleTdeRestResponse?
                if (response != null) {
                    fragment.reloadDetails()
                }
            }
            4 -> {
                // Only true shows the dialog; null and false do nothing. fileInToShow, which
                // openDocumentBlock raises, is cleared first, so the null it becomes passes this
                // check without a second dialog.
                val isSuccess = value as Boolean?
                if (isSuccess == true) {
                    fragment.detailsViewModel.fileInToShow.value = null
                    val nowDate = Date()
                    // The current time fills the dialog body with a 24-hour clock, e.g. half past
                    // two in the afternoon gives a time part of 14:30 after the date.
                    val time = DateTimeUtil.format(
                        "yyyy-MM-dd HH:mm", nowDate
                    )
                    AlertDialogFragment.newInstance(
                        OakText(R.string.error_dialog_unable_to_open_file_error_title),
                        OakText(fragment.getString(R.string.error_dialog_unable_to_open_file_error_body, time)),
                        OakText(R.string.generic_ok),
                        null,
                        "dialogDocumentError",
                        null
                    ).show(fragment.parentFragmentManager, "javaClass")
                }
            }
            5 -> {
                val response = value as SimpleTdeRestResponse?
                if (response != null) {
                    fragment.reloadDetails()
                }
            }
            6 -> {
                // Case 6 also clears errorPostingFile before reloading.
                val response = value as SimpleTdeRestResponse?
                if (response != null) {
                    fragment.detailsViewModel.errorPostingFile.value = null
                    fragment.reloadDetails()
                }
            }
            7 -> {
                // Case 7 leaves the details screen: the inbox view model restarts at page 0 and
                // reloads before the back stack is popped.
                val response = value as SimpleTdeRestResponse?
                if (response != null) {
                    fragment.hideProgress()
                    // The inbox lists the documents the bank still has.
                    fragment.eDocumentViewModel.apply { page = 0; load(false) }
                    fragment.findNavController().popBackStack()
                }
            }
            8 -> {
                // Case 8 clears eInvoiceToShow before launching, so the null it then holds
                // launches nothing.
                val eInvoiceToShow = value as EInvoice?
                eInvoiceToShow?.let {
                    fragment.detailsViewModel.eInvoiceToShow.value = null

                    // The extra is read by the e-invoices' own activity (it opens that e-invoice's details to pay it);
                    // the payment overview that PaymentTransferNavigation opens reads no e-invoice.
                    val intent = Navigator.createIntent(fragment.requireContext(), EINVOICE_ACTIVITY).apply {
                        // CLEAR_TOP brings an existing instance of that activity forward,
                        // finishing the activities above it, instead of stacking another.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        putExtra("extraEInvoiceToOpen", it)
                    }

                    // The result comes back through the fragment's paymentLauncher.
                    fragment.paymentLauncher.launch(intent)
                }
            }
            else -> {
                // Any other index handles a document action response: documentActionResponse is
                // cleared, then the details reload.
                val response = value as SimpleTdeRestResponse?
                if (response != null) {
                    fragment.detailsViewModel.documentActionResponse.value = null
                    fragment.reloadDetails()
                }
            }
        }
    }

    private companion object {
        /**
         * The activity is named by its class name as a string, which is passed to
         * Navigator.createIntent.
         */
        const val EINVOICE_ACTIVITY = "se.belleto.calritix.feature.paymenttransfer.einvoices.EInvoiceActivity"
    }

    /**
     * Downloads the document and opens it in an app that reads it; where it can't be fetched or opened, the
     * details say so (case 4).
     */
    private suspend fun openDocumentBlock(
        fragment: EDocumentDetailsFragment,
        downloadParams: FileDownloadHelper.DownloadParams,
        context: android.content.Context,
    ) {
        // isDownloading is lowered once downloadFile returns, whether it succeeded or not.
        val state = FileDownloadHelper.downloadFile(context, downloadParams)
        fragment.eDocumentViewModel.isDownloading = false
        // Opened means a Success state and an openFile call that throws nothing; runCatching also
        // turns a failed File cast into failure, so a non-File payload raises fileInToShow too.
        val opened = state is FileDownloadHelper.Companion.FileState.Success &&
            runCatching { (state.data as java.io.File).openFile(context) }.isSuccess
        if (!opened) fragment.detailsViewModel.fileInToShow.value = true
    }
}
