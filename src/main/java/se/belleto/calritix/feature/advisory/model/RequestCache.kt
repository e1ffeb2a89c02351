/*
 * Holds one asynchronous request holder per data set and groups these holders into lists, so that
 * callers can act on a whole set of requests together. The same holder can sit in several lists,
 * so handling two lists can touch it twice.
 */
package se.belleto.calritix.feature.advisory.model

import se.belleto.calritix.feature.advisory.model.tde.OnboardedStatusResponse
import se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde.MonthlySavingBaseInfoResponse
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveDataAllow401

class RequestCache {
    init {
        // Created but never stored
        AsyncRequestLiveData<Any>()
    }

    val savingsAccountsRequest = AsyncRequestLiveData<Any>()

    init {
        // Created but never stored
        AsyncRequestLiveData<Any>()
    }

    val savingsGoalsRequest = AsyncRequestLiveData<Any>()
    val accountDetailsRequest = AsyncRequestLiveData<Any>()
    val transactionsRequest = AsyncRequestLiveData<Any>()

    val investmentsRequest = AsyncRequestLiveData<Any>()
    val balancesRequest = AsyncRequestLiveData<Any>()

    val cardsRequest = AsyncRequestLiveData<Any>()
    val loansRequest = AsyncRequestLiveData<Any>()
    val monthlySavingBaseInfo = AsyncRequestLiveData<MonthlySavingBaseInfoResponse>()

    val profileRequest = AsyncRequestLiveData<Any>()
    val customerRequest = AsyncRequestLiveData<Any>()
    /**
     * Uses the 401-allowing variant and belongs to both primaryRequests and requests401.
     */
    val allow401Request = AsyncRequestLiveDataAllow401<OnboardedStatusResponse>()
    /**
     * Belongs to none of the lists below, so any code that walks the lists skips it.
     */
    val offersRequest = AsyncRequestLiveData<Any>()

    val primaryRequests = listOf(
        savingsGoalsRequest, accountDetailsRequest, loansRequest, transactionsRequest, savingsAccountsRequest,
        customerRequest, allow401Request
    )

    /**
     * Every member here is also in primaryRequests.
     */
    val requests401 = listOf(
        savingsGoalsRequest,
        accountDetailsRequest,
        customerRequest,
        allow401Request
    )

    /**
     * Includes balancesRequest and cardsRequest, which primaryRequests does not contain.
     */
    val refreshRequests = listOf(
        accountDetailsRequest,
        balancesRequest,
        cardsRequest,
        transactionsRequest
    )

    val initialRequests = listOf(
        investmentsRequest, cardsRequest, savingsGoalsRequest, monthlySavingBaseInfo, profileRequest
    )
}
