package se.belleto.calritix.feature.paymenttransfer.approve.ui

/** The transfer limit card of the list to approve: [onNavigation] is told where a tap on the card leads. */
fun interface TransferLimitActionCard {
    fun onNavigation(navigation: Any)
}
