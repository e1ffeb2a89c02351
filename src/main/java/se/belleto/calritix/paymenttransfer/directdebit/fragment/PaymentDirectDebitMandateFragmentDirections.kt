/*
 * Defines the navigation actions that leave the mandate screen, each as a NavDirections that pairs
 * an action id with an argument Bundle. The choose-account action carries a mandate id. The
 * confirmation and message actions always send null for every argument they define.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link

/**
 * The private constructor means this class is never instantiated; it only groups the nested
 * direction types.
 */
class PaymentDirectDebitMandateFragmentDirections private constructor() {
  data class ToPaymentDirectDebitChooseAccountFragment(
    val mandateId: String?
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.toPaymentDirectDebitChooseAccountFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null mandateId is stored as a null string entry, so the destination still finds the
        // key.
        result.putString("mandateId", this.mandateId)
        return result
      }
  }

  class ToPaymentDirectDebitConfirmationFragment : NavDirections {
    override val actionId: Int
      get() = R.id.toPaymentDirectDebitConfirmationFragment

    // The link argument is always null here
    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Picks the Bundle overload that matches the interface Link implements. Parcelable is
        // checked first, and a Link that implements neither throws at the point the arguments are
        // read.
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          result.putParcelable("nextLink", null as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("nextLink", null as Serializable?)
        } else {
          throw UnsupportedOperationException(Link::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("creditorName", null)
        result.putString("action", null)
        return result
      }

    /**
     * All instances compare equal because the class holds no fields.
     */
    override fun equals(other: Any?): Boolean = other is ToPaymentDirectDebitConfirmationFragment

    override fun hashCode(): Int = throw NullPointerException()

    override fun toString(): String =
        "ToPaymentDirectDebitConfirmationFragment(nextLink=null, creditorName=null, action=null)"
  }

  /**
   * Opens the message screen with pageTitle and message both put as null.
   */
  class ToPaymentDirectDebitMessageFragment : NavDirections {
    override val actionId: Int
      get() = R.id.toPaymentDirectDebitMessageFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("pageTitle", null)
        result.putString("message", null)
        return result
      }

    override fun equals(other: Any?): Boolean = other is ToPaymentDirectDebitMessageFragment

    override fun hashCode(): Int = throw NullPointerException()

    override fun toString(): String = "ToPaymentDirectDebitMessageFragment(pageTitle=null, message=null)"
  }

  companion object
}
