package se.belleto.calritix.feature.marketdataclassification

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.belleto.calritix.core.datamodels.Link
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.confirm.PossibleEinvoicesListFragment

/**
 * A toolbar's navigation click; [kind] 19: the payees' e-invoices go back to the payment's confirmation.
 * 1: the newer message box's "Skriv nytt meddelande" opens a new message with the inbox's base info.
 */
class ItemClickCallback(private val target: Any, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            19 -> (target as PossibleEinvoicesListFragment).findNavController().popBackStack()
            1 -> (target as Fragment).findNavController().navigate(
                R.id.toWriteNewMessage, bundleOf("baseInfoLink" to target.arguments?.let { BundleCompat.getParcelable(it, "argumentMessagesBaseInfoLink", Link::class.java) })
            )
        }
    }
}
