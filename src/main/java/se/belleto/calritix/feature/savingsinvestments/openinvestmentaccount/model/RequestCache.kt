package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model

import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.AppRequests
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.MultiRequestTracker
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.OpenAccountBaseInfoResponse
import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.SigningOrderCreateAccountResponse
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycSavingBaseInfoResponse
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.error

/** The requests of the open investment account flow, shared by its screens. */
class RequestCache {
    /** The bank's base info: the texts and prices of each account type. */
    val baseInfoRequest = AsyncRequestLiveData<OpenAccountBaseInfoResponse>()

    /** The account applied for at the bank from the details page, with its agreement to sign. */
    val openAccountRequest = AsyncRequestLiveData<SigningOrderCreateAccountResponse>()

    /** The requests whose errors the review page shows. */
    val errorItems: List<AsyncRequestLiveData<*>> get() = listOf(baseInfoRequest)

    /** A document the review page opens (none is asked for in this flow). */
    val fileRequest = AsyncRequestLiveData<Any>()

    /** Whether the bank asks for feedback after the flow (not asked here: no feedback is offered). */
    val feedbackWidgetStatus = MutableLiveData<Any?>()

    /** The KYC questions of the flow. */
    val kycRequest = AsyncRequestLiveData<KycSavingBaseInfoResponse>()

    /** The check-in of the customer's application. */
    val checkInRequest = AsyncRequestLiveData<Any>()

    /** The customer's answers sent to the bank. */
    val submitRequest = AsyncRequestLiveData<KycSavingBaseInfoResponse>()

    /** The requests whose answers the start page waits for. */
    val requests: List<AsyncRequestLiveData<*>> = listOf(baseInfoRequest)

    /** The start page's requests that have answered successfully. */
    fun successfulRequests(): MultiRequestTracker.RequestList = MultiRequestTracker.RequestList(
        if (baseInfoRequest.currentData() != null) {
            listOf(AppRequests.FETCH_RAW_BASE_INFO, AppRequests.FETCH_TDE_RAW_BASE_INFO)
        } else {
            emptyList()
        }
    )

    /** True when one of the start page's requests was answered with an error. */
    fun hasOperationalFailure(): Boolean = requests.any { it.error() != null }
}
