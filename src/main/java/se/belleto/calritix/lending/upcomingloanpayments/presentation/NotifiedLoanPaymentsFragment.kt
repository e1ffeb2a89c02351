package se.belleto.calritix.lending.upcomingloanpayments.presentation

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseFragment
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter

/**
 * No effects are handled, so the effect type is Any.
 */
class NotifiedLoanPaymentsFragment : BaseFragment<NotifiedLoanPaymentsState, Any, NotifiedLoanPaymentsViewModel>() {

    override val scrollViewAdapter: BaseScrollViewAdapter<NotifiedLoanPaymentsState>
        get() = paymentsAdapter

    override val viewModel: NotifiedLoanPaymentsViewModel by viewModels()

    /**
     * The adapter passes a notified flag that is forwarded unchanged to the view model.
     */
    private val paymentsAdapter: NotifiedPaymentsAdapter = NotifiedPaymentsAdapter(::openPaymentsBottomSheetDialog)

    override fun onLoadingChanged(loading: Boolean) {
        super.onLoadingChanged(loading)

        // The list is hidden while loading so stale rows are not shown behind the loading state.
        recyclerViewBinding?.recyclerView?.isVisible = loading.not()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitle(getString(R.string.loan_upcoming_transactions))
    }

    private fun openPaymentsBottomSheetDialog(notified: Boolean) {
        viewModel.openPaymentsBottomSheetDialog(notified)
    }
}
