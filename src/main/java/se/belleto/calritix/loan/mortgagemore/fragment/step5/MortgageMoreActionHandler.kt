package se.belleto.calritix.loan.mortgagemore.fragment.step5

import android.view.View
import se.belleto.calritix.feature.loan.databinding.FragmentMortgageMoreAddCarBinding

/**
 * The answers of the other loans step's pages, one a [kind] for its [target]: 3, the add car page's ownership
 * ([target] its binding) chosen, leased or not, whose lease amount is asked for a leased car only.
 */
class MortgageMoreActionHandler(private val target: Any, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(leased: Boolean) {
        when (kind) {
            3 -> (target as FragmentMortgageMoreAddCarBinding).carLeaseAmountInput.apply {
                visibility = if (leased) View.VISIBLE else View.GONE
                error = null
                if (!leased) editText?.text?.clear()
            }
        }
    }
}
