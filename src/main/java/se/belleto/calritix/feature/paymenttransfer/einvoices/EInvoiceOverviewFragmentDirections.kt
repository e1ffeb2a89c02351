/*
 * Describes the navigation actions from the e-invoice overview screen: one to the from-account
 * graph, built exactly as from the details screen, and one to the details screen for a single
 * invoice. Each action pairs an action id with a Bundle that is rebuilt on every read of
 * arguments. The put call is chosen by checking whether the argument class implements Parcelable
 * or Serializable.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoices

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount

class EInvoiceOverviewFragmentDirections private constructor() {
  data class ToNavGraphFromAccount(
    val fromAccount: RecipientAccount?,
    val isInvoice: Boolean = true
  ) : NavDirections {
    override val actionId: Int = se.sparbankerna.calritix.R.id.toNavGraphFromAccount

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
          result.putParcelable("fromAccount", this.fromAccount as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
          result.putSerializable("fromAccount", this.fromAccount as Serializable?)
        }
        result.putBoolean("isInvoice", this.isInvoice)
        return result
      }
  }

  /**
   * Carries the same detailsLink and deleteLink pair that EInvoiceActivity passes when it starts
   * directly on the details screen.
   */
  data class ToEInvoiceDetailsFragment(
    val detailsLink: Link,
    val deleteLink: Link?
  ) : NavDirections {
    override val actionId: Int = se.sparbankerna.calritix.R.id.toEInvoiceDetailsFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Unlike fromAccount, a Link that is neither Parcelable nor Serializable is treated as an
        // error here, so reading arguments throws instead of dropping the value.
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          result.putParcelable("detailsLink", this.detailsLink as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("detailsLink", this.detailsLink as Serializable)
        } else {
          throw UnsupportedOperationException(Link::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
          // A null deleteLink is still written under its key, so the receiver sees the key with a
          // null value.
          result.putParcelable("deleteLink", this.deleteLink as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Link::class.java)) {
          result.putSerializable("deleteLink", this.deleteLink as Serializable?)
        } else {
          throw UnsupportedOperationException(Link::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object
}
