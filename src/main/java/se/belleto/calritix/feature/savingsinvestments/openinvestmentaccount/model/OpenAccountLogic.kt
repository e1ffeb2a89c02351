package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model

import android.content.Intent
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.OpenAccountBaseInfoResponse
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

class OpenAccountLogic(
    val requestCache: RequestCache
) {

    val loading = MutableLiveData<Boolean>(true)
    val error = MutableLiveData<String>(null)
    val step = MutableLiveData<Int>(null)
    val toolbarTitle = MutableLiveData<String>(null)
    val title = MutableLiveData<String>(null)

    val ifFailedBaseInfo = MutableLiveData<Boolean>()
    val cooptationId = MutableLiveData<String>(null)

    var isConfirmed: Boolean = false

    var holdingType: PortfolioHoldingType? = null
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
            val response: OpenAccountBaseInfoResponse? = requestCache.baseInfoRequest.data
            when (holdingType) {
                PortfolioHoldingType.ISK -> response?.iskApplicationLongText
                PortfolioHoldingType.FUNDACCOUNT -> response?.fundApplicationLongText
                else -> null
            }
        }
    }

    init {
        requestCache.baseInfoRequest.observeForever(Observer {
            // Any emission from the base info request updates this flag; a null value counts as a
            // failure.
            ifFailedBaseInfo.value = it == null
        })
        requestCache.kycBaseInfoRequest.observeForever(Observer {
            // Any kyc emission, whether data or null, ends the loading state.
            loading.value = false
        })
        // Keeps the request active
        requestCache.checkInRequest.observeForever(Observer { })
        toolbarTitle.value = TdeLinkProvider.getLinkTitle("PortfolioInvestmentOpenFundAccount")
        // Each submit emission clears a previous error before the new result is handled.
        requestCache.submitRequest.observeForever(Observer {
            error.value = null
        })
    }
}
