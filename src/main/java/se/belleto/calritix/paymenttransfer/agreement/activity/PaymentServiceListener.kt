package se.belleto.calritix.paymenttransfer.agreement.activity

/** The payment service activity's answers to its pages' dialogs and results, by their tags. */
interface PaymentServiceListener {
    fun onDialogPositive(tag: String)

    fun onDialogNegative(tag: String)

    fun onDialogCancel(tag: String)

    fun onFragmentResult(tag: String)
}
