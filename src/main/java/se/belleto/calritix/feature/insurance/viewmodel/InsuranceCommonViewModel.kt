package se.belleto.calritix.feature.insurance.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import se.belleto.calritix.feature.insurance.activity.overview.InsuranceDetailsFragmentDirections
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.extensions.FileDownloadListener

/**
 * What the insurance screens share: the pages of an insurance's details, whether a document download is under way, and the session
 * extension that waits for the customer to come back from a document or a web page.
 */
class InsuranceCommonViewModel(
    /** Opens a page of the screen's graph; null where the view model was made without its screen. */
    private val navigate: ((NavDirections) -> Unit)? = null
) : ViewModel() {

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

    /** Opens the payment page of the insurance of [details]. */
    fun navigateToPayment(details: InsuranceDetailsResponse) {
        navigate?.invoke(InsuranceDetailsFragmentDirections.ToPaymentDetailsFragment(details))
    }

    /** Opens the page of the policy holder of the insurance of [details]. */
    fun navigateToPolicyHolder(details: InsuranceDetailsResponse) {
        navigate?.invoke(InsuranceDetailsFragmentDirections.ToCustomerDetailsFragment(details))
    }

    /** Asks for the session to be extended on the customer's return from a document or a web page. */
    fun tryToSendPendingSessionExtendRequest() {
        hasPendingSessionExtendRequest = true
    }
}
