package se.belleto.calritix.lending.collateral.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.mvvm.BaseFragment
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.MortgageMoreNavigation
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.loan.common.model.Loan

/**
 * A home the customer's loans are secured on (a row of "Mina lån"): the debt on it, a notice where loans may be
 * renewed, its loans (each opens its details), and the cards to ask for a larger mortgage or to be contacted.
 */
class CollateralDetailsFragment : BaseFragment<CollateralDetailsState, Nothing, CollateralDetailsViewModel>() {

    val navArgsLazy = navArgs<CollateralDetailsFragmentArgs>()

    override val viewModel by viewModels<CollateralDetailsViewModel> {
        viewModelFactory {
            initializer {
                val args = navArgsLazy.value
                // The flag and the link are read once, when the screen's state is made.
                CollateralDetailsViewModel(
                    CollateralDetailsState(
                        args.collateral,
                        TdeLinkProvider.hasLink("LendingMortgageMoreBaseInfo"),
                        args.accountId,
                        featureFlags.isEnabled("sb-8621_Fastighetsbyran_Leads"),
                    )
                )
            }
        }
    }

    private val adapter = CollateralDetailsAdapter(
        onNewLoanClick = { startActivity(MortgageMoreNavigation.createIntent(requireContext())) },
        onFeedbackClick = { navigate(ActionOnlyNavDirections(R.id.toFbLeadsFormFragment)) },
        onLoanClick = ::onLoanClick,
        onContactAgentClick = { WebBrowserUtil.openWebBrowser(it, activity) },
    )

    override fun getAdapter() = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(navArgsLazy.value.collateral.description.orEmpty())
    }

    private fun onLoanClick(loan: Loan) {
        navigate(CollateralDetailsFragmentDirections.toLoanDetailsFragment(loan))
    }
}
