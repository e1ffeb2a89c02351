/*
 * Returns the FundMarketDetailsViewModel held by the fund market details navigation graph's
 * back-stack entry, so every fragment in that graph that calls this shares one instance.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.details.model

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R

fun View.obtainViewModel(): FundMarketDetailsViewModel {
    val fragment = FragmentManager.findFragment<Fragment>(this)
    val navGraphViewModelStoreOwner = fragment.findNavController().getBackStackEntry(R.id.nav_graph_fund_market_details)

    return fragment.createViewModelLazy(
        FundMarketDetailsViewModel::class,
        storeProducer = { navGraphViewModelStoreOwner.viewModelStore },
        factoryProducer = { navGraphViewModelStoreOwner.defaultViewModelProviderFactory }
    ).value.apply {
        // Runs on every call, so the shared model gets a new cache and loads its data each time.
        dataCache = FundMarketDetailsDataCache(context)
        loadData()
    }
}
