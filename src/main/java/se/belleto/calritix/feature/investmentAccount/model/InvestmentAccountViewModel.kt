package se.belleto.calritix.feature.investmentAccount.model

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.core.navigation.InvestmentAccountNavigation
import se.belleto.calritix.core.network.createService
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
