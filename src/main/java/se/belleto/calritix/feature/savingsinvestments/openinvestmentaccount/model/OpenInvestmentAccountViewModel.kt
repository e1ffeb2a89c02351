package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.OpenAccountRequest
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.OpenAccountService
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.kyc.KycAnswersRequest
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel

/** The requests of the open investment account flow, answering into the [requestCache] of its activity. */
class OpenInvestmentAccountViewModel : AsyncRetroFitViewModel() {

    private val service = createService(OpenAccountService::class.java)

    var requestCache: RequestCache = RequestCache()

    override fun load() {
        launchRequest(requestCache.baseInfoRequest) { service.getBaseInfo() }
    }

    /**
     * Asks the bank to open the account the customer has chosen and named, drawn from the chosen debit
     * account; without a name or a debit account the logic shows why and nothing is sent.
     */
    fun openAccount(cache: RequestCache?, logic: OpenAccountLogic?) {
        if (cache == null || logic == null) return
        val name = logic.accountName?.trim()
        val debitAccount = logic.stepState.value
        logic.error.value = if (name.isNullOrEmpty()) ApplicationContext.appContext.getString(R.string.oia_error_account_name_empty) else null
        logic.responseData.value = debitAccount != null
        if (name.isNullOrEmpty() || debitAccount == null) return
        launchRequest(cache.openAccountRequest) {
            service.openAccount(OpenAccountRequest(logic.holdingType?.name, name, debitAccount.getId()))
        }
    }

    /** Fetches the bank's KYC questions, with the answers the customer has given before. */
    fun loadKyc() {
        launchRequest(requestCache.kycRequest) { service.getKyc() }
    }

    /** Sends the customer's KYC answers to the bank, which keeps them or names the questions left unanswered. */
    fun confirm() {
        val questions = requestCache.kycRequest.currentData() ?: return
        launchRequest(requestCache.submitRequest) { service.submitKyc(KycAnswersRequest(questions)) }
    }

    /** The customer has signed the account's agreement: the bank opens the account, nothing more is asked of it. */
    fun onAccountOpened() = Unit
}

/**
 * The flow's view model of this activity, sharing the activity's request cache; the base info is
 * fetched when it has not been yet.
 */
fun FragmentActivity.ensureOpenInvestmentAccountViewModel(): OpenInvestmentAccountViewModel? {
    val dataCache = openInvestmentAccountDataCache(this) ?: return null
    return ViewModelProvider(this)[OpenInvestmentAccountViewModel::class.java].apply {
        requestCache = dataCache.requestCache
        if (requestCache.baseInfoRequest.value == null && !isRequestInProgress()) load()
    }
}

/** The flow's view model of the activity of [fragment]. */
fun getOpenInvestmentAccountViewModel(fragment: Fragment): OpenInvestmentAccountViewModel? =
    fragment.activity?.ensureOpenInvestmentAccountViewModel()
