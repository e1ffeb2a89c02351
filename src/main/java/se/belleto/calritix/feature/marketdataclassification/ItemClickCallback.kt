package se.belleto.calritix.feature.marketdataclassification

import androidx.navigation.fragment.findNavController
import se.belleto.calritix.feature.paymenttransfer.confirm.PossibleEinvoicesListFragment

/** A toolbar's navigation click; [kind] 19: the payees' e-invoices go back to the payment's confirmation. */
class ItemClickCallback(private val target: Any, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            19 -> (target as PossibleEinvoicesListFragment).findNavController().popBackStack()
        }
    }
}
