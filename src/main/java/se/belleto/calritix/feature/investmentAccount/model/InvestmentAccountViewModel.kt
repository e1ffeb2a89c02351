package se.belleto.calritix.feature.investmentAccount.model

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.navigation.InvestmentAccountNavigation
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel

/**
 * The investment account opened by the activity's intent: fetched from the link the intent names
 * into the shared [requestCache].
 */
class InvestmentAccountViewModel : AsyncRetroFitViewModel() {

    private val service = createService(InvestmentAccountService::class.java)

    var requestCache: RequestCache = RequestCache()
    var userData: UserData? = null

    private val link: String? get() = userData?.intent?.getStringExtra(InvestmentAccountNavigation.EXTRA_NAVIGATION_URI)

    override fun load() {
        val link = link ?: return
        launchRequest(requestCache.holdingDetails) { service.getHoldingDetails(link) }
    }

    /** Asks the bank for the account's agreements and terms. */
    fun loadDocuments() {
        val link = link ?: return
        launchRequest(requestCache.documentsLiveData) { service.getDocuments("$link/documents") }
    }

    private val nameErrors = MutableLiveData<Map<String, String>>()

    /** The bank's refusals of the new name, by field. */
    fun nameValidator(): MutableLiveData<Map<String, String>> = nameErrors

    /** Renames the account [holdingId] to the name written on the renaming page; the account shows it at once. */
    fun changeHoldingName(holdingId: String) {
        val name = userData?.currentName?.value
        launchRequest(requestCache.changeName, { result ->
            val fieldErrors = ((result as? RepoResult.Error)?.errorMessages as? RemoteErrorMessages)?.fieldErrors.orEmpty()
            nameErrors.value = fieldErrors.mapNotNull { error -> error.field?.let { it to error.message.orEmpty() } }.toMap()
            (result as? RepoResult.Success)?.let { requestCache.holdingDetails.value = it }
        }) { service.changeName("investment-accounts/$holdingId/name", ChangeNameRequest(name)) }
    }

    /** Asks the bank for the market information of the fund [fundCode] (a holding's sheet shows its price); none for a security. */
    fun selectFund(fundCode: String?) {
        fundCode ?: return
        launchRequest(requestCache.holdingsRefresh) { service.getFundMarketInfo("funds/v1/funds/$fundCode") }
    }

    /** Asks the bank for the account again. */
    fun reloadData() = refresh(requestCache.requests)

    companion object {
        /** The view model of [activity], sharing the activity's state. */
        fun get(activity: FragmentActivity): InvestmentAccountViewModel? {
            val singleton = InvestmentAccountActivitySingleton.get(activity) ?: return null
            return ViewModelProvider(activity)[InvestmentAccountViewModel::class.java].apply {
                requestCache = singleton.requestCache
                userData = singleton.userData
            }
        }

        /** The view model of the activity of [context]. */
        fun getInstance(context: Context?): InvestmentAccountViewModel? = (context as? FragmentActivity)?.let { get(it) }
    }
}
