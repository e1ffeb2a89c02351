/*
 * Hosts the navigator cards and turns their taps into navigation by going through the view model.
 * A tap calls a private forwarding method, which calls the view model. The view model emits a
 * MortgageOfferNavigatorEffect, and handleEffect maps each of the three effects to a different
 * kind of destination: a separate activity, an external web page, or an in-app navigation action.
 */
package se.belleto.calritix.lending.mortgage.offer.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseFragment
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lending.overview.presentation.activity.LoanOverviewTabFragmentDirections
import se.belleto.calritix.lib.external.WebBrowserUtil

class MortgageOfferNavigatorFragment : BaseFragment<
        MortgageOfferNavigatorState,
        MortgageOfferNavigatorEffect,
        MortgageOfferNavigatorViewModel>() {

    override val viewModel by viewModels<MortgageOfferNavigatorViewModel>()

    /**
     * The adapter is created while the fragment itself is being constructed. The viewModels
     * delegate is lazy, and the forwarding methods touch viewModel only when a card is clicked, so
     * the view model is not resolved at construction time.
     */
    private val adapter = MortgageOfferNavigatorAdapter(
        ::onMoreAboutMortgageClick,
        ::onSolarPanelLoanClick,
        ::onUnionLoanClick
    )

    override fun getAdapter() = adapter

    private fun onMoreAboutMortgageClick() {
        viewModel.onMoreAboutMortgageClick()
    }

    private fun onSolarPanelLoanClick() {
        viewModel.onSolarPanelLoanClick()
    }

    private fun onUnionLoanClick() {
        viewModel.onUnionLoanClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the title after super.onViewCreated, so the base fragment's view setup has already
        // run.
        setTitle(getString(R.string.loan_offer_union_navigator_title))
    }

    override fun handleEffect(effect: MortgageOfferNavigatorEffect) {
        when (effect) {
            is MortgageOfferNavigatorEffect.NavigateToMoreAboutMortgage -> {
                // The target activity is identified by a fully qualified class-name string passed
                // to Navigator.createIntent, not by a class reference.
                startActivity(
                    Navigator.createIntent(
                        requireContext(),
                        "se.belleto.calritix.feature.mortgageoffering.OfferingActivity"
                    )
                )
            }

            is MortgageOfferNavigatorEffect.NavigateToSolarPanelLoan -> WebBrowserUtil.openWebBrowser(
                url = "https://online.bank.example/app/ib/lana/sollan/0",
                activity = requireActivity()
            )

            is MortgageOfferNavigatorEffect.NavigateToUnionLoan ->
                navigate(LoanOverviewTabFragmentDirections.toUnionLoanFragment())
        }
    }
}
