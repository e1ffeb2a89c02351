package se.belleto.calritix.feature.youthtoadult

import se.belleto.calritix.lending.mortgagecommitment.presentation.MortgageCommitmentAdapter
import se.belleto.calritix.lending.mortgagecommitment.presentation.MortgageCommitmentState

/**
 * Row taps, by [kind]: 3 = a mortgage commitment's document ([target] the commitment's adapter, [value] the state
 * whose commitment holds the document).
 */
class AccountClickHandler(
    private val kind: Int,
    private val target: Any?,
    private val value: Any?
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            3 -> (value as MortgageCommitmentState).data?.document?.let((target as MortgageCommitmentAdapter).onDocumentClick)
        }
    }
}
