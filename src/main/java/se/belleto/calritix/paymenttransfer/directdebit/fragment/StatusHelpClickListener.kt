package se.belleto.calritix.paymenttransfer.directdebit.fragment

import androidx.fragment.app.Fragment

/**
 * The direct debits' status help, by [kind]: 0 opens the status sheet over the list of mandates ([host] the main
 * screen); 1 gives the page the status sheet ([host]) tracks again when it closes, the screen under it.
 */
class StatusHelpClickListener<T>(private val host: Fragment, private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        0 -> PaymentDirectDebitStatusBottomSheetFragment()
            .show(host.childFragmentManager, PaymentDirectDebitStatusBottomSheetFragment::class.java.name) as T
        else -> (host.parentFragment as? PaymentDirectDebitBaseFragment)?.getTrackingName() as T
    }
}
