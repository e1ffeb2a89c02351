package se.belleto.calritix.feature.monthlysavings.ui.view

import androidx.lifecycle.LifecycleOwner
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.feature.fundList.ui.viewmodel.FundListViewModel
import se.belleto.calritix.feature.monthlysavings.domain.model.CartFund

/** What is done with the funds of the cart. */
interface CartActionListener {
    fun onRemoveClicked(fund: CartFund)
}

/** Takes a fund out of the cart of the fund search. */
internal class CartEventHandler(private val fragment: SearchFundFragment) : CartActionListener {
    override fun onRemoveClicked(fund: CartFund) = fragment.monthlySavingsViewModel.removeFund(fund)
}

/** A fund's checkbox in the fund list: puts the fund in the cart or takes it out. */
internal class FundItemSelectionHandler(private val fragment: SearchFundFragment) :
        (String?, String, String?, Int, Boolean) -> Unit {
    override fun invoke(fundCode: String?, name: String, isin: String?, position: Int, selected: Boolean) {
        fundCode?.let { fragment.monthlySavingsViewModel.selectFund(CartFund(it, name, isin), selected) }
    }
}

/** The loading of the fund list, shown by the fund search's loading indicator. */
internal fun SearchFundFragment.observeFundList(
    owner: LifecycleOwner,
    adapter: RecyclerView.Adapter<*>,
    viewModel: FundListViewModel,
    fragmentManager: FragmentManager,
) = viewModel.loading().observe(owner) { setLoadingVisible(it) }
