package se.belleto.calritix.paymenttransfer.directdebit.fragment

/** The action of an answer that hands the create screen a payer number (its EXTRA_TEXT). */
object AppRouter {
    const val DIRECT_DEBIT_LAUNCHER = "se.belleto.calritix.paymenttransfer.directdebit.LAUNCHER"
}
