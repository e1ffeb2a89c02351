package se.belleto.calritix.feature.pensionprivate.calculator.viewmodel

import se.belleto.calritix.feature.pensionprivate.holdings.fragment.PensionHoldingsAdapter

/**
 * A callback of the pension pages taking a number, which [kind] hands to [target]: 3 is the rating
 * the customer gives in the holdings overview's feedback widget.
 */
internal class DelegatingAction(
    private val target: Any,
    private val kind: Int
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        when (kind) {
            3 -> (target as PensionHoldingsAdapter).onFeedbackClick(value)
        }
    }
}
