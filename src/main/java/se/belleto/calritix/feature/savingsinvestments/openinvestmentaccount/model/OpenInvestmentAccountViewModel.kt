package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model.tde.OpenAccountService
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel

/** The requests of the open investment account flow, answering into the [requestCache] of its activity. */
class OpenInvestmentAccountViewModel : AsyncRetroFitViewModel() {

    private val service = createService(OpenAccountService::class.java)

    var requestCache: RequestCache = RequestCache()

    override fun load() {
        launchRequest(requestCache.baseInfoRequest) { service.getBaseInfo() }
    }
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
