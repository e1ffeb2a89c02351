package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model

import android.content.Intent
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.AppRequests
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.MultiRequestTracker
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.OpenAccountBaseInfoResponse
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

class OpenAccountLogic(
    val requestCache: RequestCache
) {

    val loading = MutableLiveData<Boolean>(true)
    val error = MutableLiveData<String>(null)
    val step = MutableLiveData<Int>(null)
    /** True when the links given at login let the customer open a fund account. */
    val toolbarTitle = MutableLiveData<Boolean>(false)
    val title = MutableLiveData<String>(null)

    val ifFailedBaseInfo = MutableLiveData<Boolean>()
    val cooptationId = MutableLiveData<String>(null)

    var isConfirmed: Boolean = false

    /** True once the bank's base info has come: the customer may open an account; false when it failed. */
    val errorMessage = MutableLiveData<Boolean>()

    /** The start page's requests that answered successfully, set when they have all answered. */
    val resultData = MutableLiveData<MultiRequestTracker.RequestList>()

    /** True once the start page's requests have answered (an operational message may show then). */
    val loadingState = MutableLiveData<Boolean>(false)

    private val requestResults = mutableMapOf<AppRequests, Boolean>()

    /** Records whether [request] answered successfully. */
    fun addOrUpdateData(request: AppRequests, successful: Boolean) {
        requestResults[request] = successful
        if (request == AppRequests.FETCH_RAW_BASE_INFO) errorMessage.value = successful
    }

    fun updateBaseInfoData() {
        addOrUpdateData(AppRequests.FETCH_RAW_BASE_INFO, requestCache.baseInfoRequest.currentData() != null)
    }

    fun updateTdeInfoData() {
        toolbarTitle.value = TdeLinkProvider.hasLink("PortfolioInvestmentOpenFundAccount")
        addOrUpdateData(AppRequests.FETCH_TDE_RAW_BASE_INFO, true)
    }

    fun processData(successfulRequests: MultiRequestTracker.RequestList) {
        loadingState.value = true
        resultData.value = successfulRequests
    }

    var holdingType: PortfolioHoldingType? = null

    /** The debit account chosen for the new account. */
    val stepState = MutableLiveData<BaseInfoAccount>(null)

    /** False when the customer goes on without choosing a debit account. */
    val responseData = MutableLiveData<Boolean>()

    /** The name the customer gives the new account. */
    var accountName: String? = null
    var intent: Intent? = null

    fun getSurveyCode() : String? {
        // Only the three known account types have a survey code; anything else yields null.
        return when (holdingType) {
            PortfolioHoldingType.ISK -> "CSAT_SNI_OPEN_ACCOUNT_ISK"
            PortfolioHoldingType.FUNDACCOUNT -> "CSAT_SNI_OPEN_ACCOUNT_FUND"
            PortfolioHoldingType.EQUITY_TRADER -> "CSAT_SNI_OPEN_ACCOUNT_ET"
            else -> null
        }
    }

    @StringRes
    fun getToolbarTitleId(): Int {
        // A null or unrecognised holding type gets the equity trader toolbar title.
        return when (holdingType) {
            PortfolioHoldingType.ISK -> R.string.oia_iskstarttitle
            PortfolioHoldingType.FUNDACCOUNT -> R.string.oia_start_pagefund_action_button_title
            else -> R.string.oia_start_pageequity_trader_toolbar_title
        }
    }

    fun resolveTitle(): String? {
        // A non-empty explicit title wins; a null or empty one falls back to the base info
        // response text.
        return if (!title.value.isNullOrEmpty()) {
            title.value
        } else {
            // Get title from base service response
            val response: OpenAccountBaseInfoResponse? = requestCache.baseInfoRequest.currentData()
            when (holdingType) {
                PortfolioHoldingType.ISK -> response?.iskApplicationLongText
                PortfolioHoldingType.FUNDACCOUNT -> response?.fundApplicationLongText
                else -> null
            }
        }
    }

    companion object {
        val HOLDING_TYPE_FUND = PortfolioHoldingType.FUNDACCOUNT
        val HOLDING_TYPE_ISK = PortfolioHoldingType.ISK
        val HOLDING_TYPE_EQUITY = PortfolioHoldingType.EQUITY_TRADER
    }

    init {
        requestCache.baseInfoRequest.observeForever(Observer {
            // Any emission from the base info request updates this flag; a null value counts as a
            // failure.
            ifFailedBaseInfo.value = it == null
        })
        requestCache.kycRequest.observeForever(Observer {
            // Any kyc emission, whether data or null, ends the loading state.
            loading.value = false
        })
        // Keeps the request active
        requestCache.checkInRequest.observeForever(Observer { })
        toolbarTitle.value = TdeLinkProvider.hasLink("PortfolioInvestmentOpenFundAccount")
        // Each submit emission clears a previous error before the new result is handled.
        requestCache.submitRequest.observeForever(Observer {
            error.value = null
        })
    }
}
