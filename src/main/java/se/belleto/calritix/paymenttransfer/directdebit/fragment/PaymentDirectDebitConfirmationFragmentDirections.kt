/*
 * Navigation directions from the confirmation screen: a NavDirections data class carries pageTitle
 * and message for the toPaymentDirectDebitMessageFragment action, and the companion factory builds
 * it.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

class PaymentDirectDebitConfirmationFragmentDirections private constructor() {
  public data class ToPaymentDirectDebitMessageFragment(
    public val pageTitle: String,
    public val message: String
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.toPaymentDirectDebitMessageFragment

    /**
     * Builds a new Bundle on each read; the keys must match the destination's argument names.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("pageTitle", this.pageTitle)
        result.putString("message", this.message)
        return result
      }
  }

  public companion object {
    public fun toPaymentDirectDebitMessageFragment(pageTitle: String, message: String): NavDirections
        = ToPaymentDirectDebitMessageFragment(pageTitle, message)
  }
}
