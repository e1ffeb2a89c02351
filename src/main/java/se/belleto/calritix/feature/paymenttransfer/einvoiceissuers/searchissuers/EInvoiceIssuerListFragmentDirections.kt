/*
 * Holds the navigation directions from the issuer list to the issuer details graph. One data class
 * carries the offered subscription and the entry point and packs them into a Bundle under the keys
 * "enrollDetails" and "entryPoint". The private constructor and the empty companion leave the
 * outer class as a namespace only.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.searchissuers

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.model.OfferedEInvoiceSubscription

class EInvoiceIssuerListFragmentDirections private constructor() {
  public data class ToNavGraphEInvoiceIssuerDetails(
    public val enrollDetails: OfferedEInvoiceSubscription,
    public val entryPoint: EInvoiceEntryPoint
  ) : NavDirections {
    override val actionId: Int = R.id.toNavGraphEInvoiceIssuerDetails

    /**
     * The unchecked-looking casts below only run after isAssignableFrom has confirmed the type at
     * runtime.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        // A fresh Bundle is built on every read of arguments.
        val result = Bundle()
        // Parcelable is checked first, so a type that implements both Parcelable and Serializable
        // is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(OfferedEInvoiceSubscription::class.java)) {
          result.putParcelable("enrollDetails", this.enrollDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OfferedEInvoiceSubscription::class.java)) {
          result.putSerializable("enrollDetails", this.enrollDetails as Serializable)
        } else {
          // Reached only when the type implements neither interface, so the error surfaces when
          // the arguments are read.
          throw UnsupportedOperationException(OfferedEInvoiceSubscription::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The same Parcelable-then-Serializable choice, applied to the entry point.
        if (Parcelable::class.java.isAssignableFrom(EInvoiceEntryPoint::class.java)) {
          result.putParcelable("entryPoint", this.entryPoint as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(EInvoiceEntryPoint::class.java)) {
          result.putSerializable("entryPoint", this.entryPoint as Serializable)
        } else {
          throw UnsupportedOperationException(EInvoiceEntryPoint::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object
}
