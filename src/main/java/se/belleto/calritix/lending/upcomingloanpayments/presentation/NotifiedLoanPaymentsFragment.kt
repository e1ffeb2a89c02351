/*
 * Lists notified loan payments. The adapter reports which kind of payments sheet was tapped, the
 * view model turns that into an effect, and handleEffect shows it as a bottom sheet.
 */
package se.belleto.calritix.lending.upcomingloanpayments.presentation

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseFragment
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.lending.ucl.presentation.common.bottomsheet.UCLBottomSheetFragment
import se.belleto.calritix.lending.ucl.presentation.common.bottomsheet.UCLBottomSheetType

/**
 * Its one effect, the sheet about upcoming payments to show, has no type of its own, so the effect type is Any.
 */
class NotifiedLoanPaymentsFragment : BaseFragment<NotifiedLoanPaymentsState, Any, NotifiedLoanPaymentsViewModel>() {

    override fun getAdapter(): BaseScrollViewAdapter<NotifiedLoanPaymentsState> = paymentsAdapter

    override val viewModel: NotifiedLoanPaymentsViewModel by viewModels()

    private val paymentsAdapter: NotifiedPaymentsAdapter = NotifiedPaymentsAdapter(::openPaymentsBottomSheetDialog)

    override fun onLoadingChanged(loading: Boolean) {
        super.onLoadingChanged(loading)

        // The list is hidden while loading and shown again once loading ends, after the base
        // handling in super.
        binding?.recyclerView?.isVisible = loading.not()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(getString(R.string.loan_upcoming_transactions))
    }

    override fun handleEffect(effect: Any) {
        // The cast requires every effect to be a UCLBottomSheetType, and any other type throws
        // ClassCastException.
        UCLBottomSheetFragment.showSheet(childFragmentManager, effect as UCLBottomSheetType)
    }

    /**
     * The flag from the adapter is forwarded unchanged to the view model.
     */
    private fun openPaymentsBottomSheetDialog(notified: Boolean) {
        viewModel.openPaymentsBottomSheetDialog(notified)
    }
}
