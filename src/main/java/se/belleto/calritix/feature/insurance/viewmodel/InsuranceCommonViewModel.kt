package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.belleto.calritix.feature.insurance.extensions.FileDownloadListener

/**
 * What the insurance screens share: whether a document download is under way, and the session
 * extension that waits for the customer to come back from a document or a web page.
 */
class InsuranceCommonViewModel : ViewModel() {

    /** True while a document is being fetched. */
    val isDownloading = MutableLiveData(false)

    /** Set while the session should be extended once the customer is back. */
    var hasPendingSessionExtendRequest = false

    /** The listener that shows the download of a document as [isDownloading]. */
    fun getFileDownloadListener(): FileDownloadListener = object : FileDownloadListener {
        override fun showLoadingSpinner(show: Boolean) {
            isDownloading.value = show
        }
    }

    /** Asks for the session to be extended on the customer's return from a document or a web page. */
    fun tryToSendPendingSessionExtendRequest() {
        hasPendingSessionExtendRequest = true
    }
}
