/*
 * Converts the recipient list's navigation arguments to and from a Bundle. toBundle and fromBundle
 * must keep the same keys. When a key is missing, the values fall back to false and null.
 */
package se.belleto.calritix.feature.paymenttransfer.account.recipient

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.navigation.paymentTransfer.recipient.RecipientAccount

/** The arguments of the recipient list: manage mode, and the recipient the form has chosen, if any. */
data class TransactionRecipientListFragmentArgs(
  val manageRecipient: Boolean = false,
  val createPaymentAccount: RecipientAccount? = null
) : NavArgs {
  fun toBundle(): Bundle = Bundle().apply {
    // The bundle key is isManageRecipient even though the property is manageRecipient. Both
    // methods use that key.
    putBoolean("isManageRecipient", manageRecipient)
    putParcelable("createPaymentAccount", createPaymentAccount)
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TransactionRecipientListFragmentArgs {
      // Set before the parcelable is read, so RecipientAccount is unparcelled with this class's
      // class loader.
      bundle.classLoader = TransactionRecipientListFragmentArgs::class.java.classLoader
      return TransactionRecipientListFragmentArgs(
        bundle.getBoolean("isManageRecipient", false),
        BundleCompat.getParcelable(bundle, "createPaymentAccount", RecipientAccount::class.java)
      )
    }
  }
}
