/*
 * Builds the navigation requests that lead away from the direct-debit create screen. Each data
 * class pairs an action id with an arguments Bundle, and that Bundle is built anew every time
 * arguments is read. The companion's factory functions return these requests typed as
 * NavDirections. The choose-recipient route carries no arguments, so it is a plain
 * ActionOnlyNavDirections with only its action id.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link

class PaymentDirectDebitCreateFragmentDirections {
  data class ToPaymentDirectDebitChooseAccountFragment(
    val mandateId: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.toPaymentDirectDebitChooseAccountFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // putString accepts null, so a missing mandateId is still written under its key with a
        // null value rather than left out.
        result.putString("mandateId", this.mandateId)
        return result
      }
  }

  data class ToPaymentDirectDebitConfirmationFragment(
    val nextLink: Link,
    val creditorName: String,
    val action: String
  ) : NavDirections {
    override val actionId: Int = R.id.toPaymentDirectDebitConfirmationFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Link is stored by whichever interface its class implements, checked at runtime.
        // Parcelable is tried first, so a Link that implements both is parcelled. If Link
        // implements neither, reading arguments throws, so navigation fails at the moment the
        // Bundle is built.
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          result.putParcelable("nextLink", this.nextLink as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("nextLink", this.nextLink as Serializable)
        } else {
          throw UnsupportedOperationException(Link::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("creditorName", this.creditorName)
        result.putString("action", this.action)
        return result
      }
  }

  /** Opens [url] in the app that shows it. */
  data class ToExternalApp(val url: String?) : NavDirections {
    override val actionId: Int = R.id.toExternalApp

    override val arguments: Bundle
      get() = Bundle().apply { putString("url", url) }
  }

  companion object {
    /**
     * The default of null lets a caller open the account choice without naming a mandate.
     */
    fun toPaymentDirectDebitChooseAccountFragment(mandateId: String? = null): NavDirections =
        ToPaymentDirectDebitChooseAccountFragment(mandateId)

    fun toPaymentDirectDebitChooseRecipientFragment(): NavDirections =
        androidx.navigation.ActionOnlyNavDirections(R.id.toPaymentDirectDebitChooseRecipientFragment)

    fun toExternalApp(url: String?): NavDirections = ToExternalApp(url)
  }
}
