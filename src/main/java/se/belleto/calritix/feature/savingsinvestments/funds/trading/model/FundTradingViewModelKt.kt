/*
 * Returns the fund-trading view model scoped to the nav_graph_fund_trading back stack entry, so
 * fragments in that graph share one instance. On each call it first fills in the model's caches
 * and then runs initialize().
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.model

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R

fun Fragment.obtainFundTradingViewModel(): FundTradingViewModel {
    val navEntry = NavHostFragment.findNavController(this).getBackStackEntry(R.id.nav_graph_fund_trading)
    val viewModel = createViewModelLazy(
        FundTradingViewModel::class,
        { navEntry.viewModelStore },
        factoryProducer = { navEntry.defaultViewModelProviderFactory },
    ).value

    // If the cache lookup yields null, all three fields are set to null before initialize runs.
    val dataCache = fundTradingDataCache(context)
    viewModel.tradingLogic = dataCache?.tradingLogic
    viewModel.userDataCache = dataCache?.userDataCache
    viewModel.requestCache = dataCache?.requestCache

    viewModel.initialize()

    return viewModel
}
