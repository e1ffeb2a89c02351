/*
 * Carries the payment form's optional starting accounts through a navigation Bundle. toBundle
 * writes each one under a fixed key, and fromBundle reads it back by that same key, so the two
 * string sets must stay identical.
 */
package se.belleto.calritix.feature.paymenttransfer.form

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount
import se.belleto.calritix.general.model.Account

/** The arguments of the payment form: the from account and the recipient to start with, if any. */
data class PaymentTransferFormFragmentArgs(
  val preselectedFromAccount: Account? = null,
  val preselectedRecipientAccount: RecipientAccount? = null
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    putParcelable("preselectedFromAccount", preselectedFromAccount)
    putParcelable("preselectedRecipientAccount", preselectedRecipientAccount)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PaymentTransferFormFragmentArgs {
      // The class loader is set so the Parcelables can be unparcelled from this Bundle; a key that
      // is absent reads back as null.
      bundle.classLoader = PaymentTransferFormFragmentArgs::class.java.classLoader
      return PaymentTransferFormFragmentArgs(
        BundleCompat.getParcelable(bundle, "preselectedFromAccount", Account::class.java),
        BundleCompat.getParcelable(bundle, "preselectedRecipientAccount", RecipientAccount::class.java)
      )
    }
  }
}
