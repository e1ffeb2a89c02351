/*
 * Describes the single navigation action from the e-invoice details screen, which goes to the
 * from-account graph. It packs that action's arguments into a Bundle under the keys "fromAccount"
 * and "isInvoice".
 */
package se.belleto.calritix.feature.paymenttransfer.einvoices

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount

class EInvoiceDetailsFragmentDirections private constructor() {
  data class ToNavGraphFromAccount(
    val fromAccount: RecipientAccount?,
    val isInvoice: Boolean = true
  ) : NavDirections {
    override val actionId: Int = se.sparbankerna.calritix.R.id.toNavGraphFromAccount

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The runtime type of RecipientAccount decides which put call is used; if it is neither
        // Parcelable nor Serializable, fromAccount is left out and only isInvoice is written.
        if (Parcelable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
          result.putParcelable("fromAccount", this.fromAccount as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RecipientAccount::class.java)) {
          result.putSerializable("fromAccount", this.fromAccount as Serializable?)
        }
        result.putBoolean("isInvoice", this.isInvoice)
        return result
      }
  }

  companion object
}
