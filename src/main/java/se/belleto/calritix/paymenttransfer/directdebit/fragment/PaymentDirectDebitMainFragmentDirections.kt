/*
 * Navigation requests that lead away from the mandate list. One opens a mandate's details and
 * carries its Link; the other opens a message screen with an optional title and text. Each
 * arguments Bundle is built anew on every read. The companion is empty, so callers construct the
 * data classes directly.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link

class PaymentDirectDebitMainFragmentDirections {
  data class ToPaymentDirectDebitMandateFragment(
    val nextLink: Link
  ) : NavDirections {
    override val actionId: Int = R.id.toPaymentDirectDebitMandateFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // As with the create screen, Parcelable is preferred over Serializable at runtime. A Link
        // that implements neither makes reading arguments throw.
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          result.putParcelable("nextLink", this.nextLink as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("nextLink", this.nextLink as Serializable)
        } else {
          throw UnsupportedOperationException(Link::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  data class ToPaymentDirectDebitMessageFragment(
    val pageTitle: String? = null,
    val message: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.toPaymentDirectDebitMessageFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null title or message is stored as a null entry under its key.
        result.putString("pageTitle", this.pageTitle)
        result.putString("message", this.message)
        return result
      }
  }

  companion object
}
