package se.belleto.calritix.lending.ucl.presentation.step5

import android.view.View
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.lending.ucl.domain.model.UCLOtherLoanAndCredit

/**
 * The other loans step's buttons: 0 goes on to the loans to redeem, 1 (the toolbar's back) back to the cars, any other
 * leaves the application.
 */
class FragmentClickListener(
    private val fragment: UCLOtherLoansFragment,
    private val choice: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (choice) {
            0 -> {
                fragment.formViewModel.persistForm()
                fragment.navigateSafely(UCLOtherLoansFragmentDirections.ActionToRedeem(fragment.isUnionFlow))
            }
            1 -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            else -> fragment.requireActivity().finish()
        }
    }
}

/** Opens [loan] of [loans] for a change; [kind] 0 is a student loan, 1 any other loan or credit. */
class LoanItemClickListener(
    private val fragment: UCLOtherLoansFragment,
    private val loans: List<UCLOtherLoanAndCredit>,
    private val loan: UCLOtherLoanAndCredit,
    @Suppress("unused") private val kind: Int,
) : () -> Unit {
    override fun invoke() = fragment.navigate(UCLOtherLoansFragmentDirections.ActionAddLoanCredit(loans.indexOf(loan).toString()))
}
