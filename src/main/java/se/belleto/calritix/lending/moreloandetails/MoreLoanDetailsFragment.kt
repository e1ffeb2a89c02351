/*
 * Hosts the expanded loan details screen, and all its content comes from the response passed as a
 * navigation argument. The view model is created from that response through a factory, and the
 * shared adapter turns its state into rows. The title depends on the loan type, and
 * pull-to-refresh is turned off.
 */
package se.belleto.calritix.lending.moreloandetails

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseFragment

class MoreLoanDetailsFragment :
    BaseFragment<MoreLoanDetailsState, Any, MoreLoanDetailsViewModel>() {

    private val args: MoreLoanDetailsFragmentArgs by navArgs<MoreLoanDetailsFragmentArgs>()

    override val viewModel by viewModels<MoreLoanDetailsViewModel> {
        viewModelFactory {
            // The factory runs only when the view model is first requested, so args must be
            // readable at that point.
            initializer { MoreLoanDetailsViewModel(args.response) }
        }
    }

    private val adapter = MoreLoanDetailsAdapter()

    override fun getAdapter() = adapter

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(
            if (args.response.loan?.isTypeConsumerLoan == true) {
                getString(R.string.loan_details_new_title_private)
            } else {
                getString(R.string.loan_details_new_title_mortgage)
            }
        )
        // Nothing here reloads the response, so the refresh gesture is disabled.
        binding?.swipeRefresh?.isEnabled = false
    }
}
